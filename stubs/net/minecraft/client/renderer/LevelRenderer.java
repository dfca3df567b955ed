// Stand-in for Minecraft 1.20.1's LevelRenderer: only the packed light lookup.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** Sky light is always 15; block light spreads from the blocks' light emission, one level less per step (no occlusion). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int block = 0;
        for (int dx = -14; dx <= 14; dx++) for (int dy = -14; dy <= 14; dy++) for (int dz = -14; dz <= 14; dz++) {
            int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
            if (d < 15) block = Math.max(block, level.m_8055_(pos.offset(dx, dy, dz)).lightEmission() - d);
        }
        return LightTexture.m_109885_(block, 15);
    }
}
