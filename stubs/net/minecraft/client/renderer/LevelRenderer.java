// Stand-in for Minecraft 1.20.1's LevelRenderer: only the packed light lookup.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    /** Sky light is always 15; block light spreads from each block's getLightEmission, one level less per step (no occlusion). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int block = 0;
        for (int dx = -14; dx <= 14; dx++) for (int dy = -14; dy <= 14; dy++) for (int dz = -14; dz <= 14; dz++) {
            int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
            if (d >= 15) continue;
            BlockPos at = pos.offset(dx, dy, dz);
            BlockState state = level.m_8055_(at);
            block = Math.max(block, state.m_60734_().getLightEmission(state, level, at) - d);
        }
        return LightTexture.m_109885_(block, 15);
    }
}
