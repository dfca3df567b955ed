// Stand-in for Minecraft 1.20.1's ChunkAccess/LevelChunk: 16x16 columns in 24 sections for y -64..319.
package net.minecraft.world.level.chunk;

import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    /** Host: chunk coordinates. */
    public final int x, z;
    private final LevelChunkSection[] sections = new LevelChunkSection[24];

    public ChunkAccess(int x, int z) { this.x = x; this.z = z; }

    /** getSections: index 0 is y -64..-49; entries stay null until something is set there. */
    public LevelChunkSection[] m_7103_() { return sections; }
    public int m_151568_(int index) { return index - 4; }

    // Host part (world coordinates).
    public BlockState getBlockState(int x, int y, int z) {
        int i = (y >> 4) + 4;
        return i < 0 || i >= 24 || sections[i] == null ? Blocks.AIR.m_49966_() : sections[i].m_62982_(x & 15, y & 15, z & 15);
    }
    /** Returns the previous state. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int i = (y >> 4) + 4;
        if (sections[i] == null) sections[i] = new LevelChunkSection();
        return sections[i].set(x & 15, y & 15, z & 15, state);
    }
    public void forEachBlock(BiConsumer<BlockPos, BlockState> action) {
        for (int i = 0; i < 24; i++) if (sections[i] != null && !sections[i].m_188008_())
            for (int p = 0; p < 4096; p++) {
                BlockState s = sections[i].m_62982_(p & 15, p >> 8, p >> 4 & 15);
                if (!s.isAir()) action.accept(new BlockPos(x * 16 + (p & 15), (i - 4) * 16 + (p >> 8), z * 16 + (p >> 4 & 15)), s);
            }
    }
}
