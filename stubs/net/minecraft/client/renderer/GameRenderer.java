// Stand-in for Minecraft 1.20.1's GameRenderer: only the lines shader getter.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance LINES = new ShaderInstance("rendertype_lines");

    public static ShaderInstance m_172757_() { return LINES; }
}
