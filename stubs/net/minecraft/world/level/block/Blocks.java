// Stand-in for Minecraft 1.20.1's Blocks: air (registered first) and a redstone block that powers its neighbours.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.m_284310_()) {
        @Override public boolean isSignalSource() { return true; }
    });

    private static Block register(String id, Block block) { return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block); }
}
