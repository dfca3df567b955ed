// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: hands out the model renderer.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer renderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() { return renderer; }
}
