// Stand-in for Minecraft 1.20.1's LevelChunkSection: 16x16x16 block states with a palette of the states present.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private final Map<BlockState, Integer> palette = new HashMap<>();

    public LevelChunkSection() { palette.put(Blocks.AIR.m_49966_(), 4096); }

    /** hasOnlyAir. */
    public boolean m_188008_() { return palette.keySet().stream().allMatch(BlockState::isAir); }
    /** maybeHas: whether any state present matches. */
    public boolean m_63002_(Predicate<BlockState> p) { return palette.keySet().stream().anyMatch(p); }
    /** getBlockState at local coordinates 0..15. */
    public BlockState m_62982_(int x, int y, int z) {
        BlockState s = states[y << 8 | z << 4 | x];
        return s == null ? Blocks.AIR.m_49966_() : s;
    }

    // Host part.
    public BlockState set(int x, int y, int z, BlockState state) {
        BlockState old = m_62982_(x, y, z);
        states[y << 8 | z << 4 | x] = state;
        palette.merge(old, -1, Integer::sum);
        palette.values().remove(0);
        palette.merge(state, 1, Integer::sum);
        return old;
    }
}
