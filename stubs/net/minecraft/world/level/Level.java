// Stand-in for Minecraft 1.20.1's Level: chunked block states, block entities and their tickers, game time,
// a seedable random, recipes, redstone from neighbouring signal blocks, and records of drops, particles and
// neighbour/comparator updates.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockAndTintGetter {
    public final boolean f_46443_;
    private final ChunkSource chunkSource = new ChunkSource();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final RecipeManager recipes = new RecipeManager();
    protected long gameTime;
    /** Host: the level's random (replace it to script rolls), positions where m_7966_ refuses, and records. */
    public RandomSource random = RandomSource.create(0);
    public final Set<BlockPos> protectedPositions = new HashSet<>();
    public final List<Drop> drops = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<BlockPos> neighborUpdates = new ArrayList<>(), comparatorUpdates = new ArrayList<>();

    public record Drop(double x, double y, double z, ItemStack stack) {}
    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    @Override public BlockState m_8055_(BlockPos pos) {
        ChunkAccess c = chunkSource.m_7587_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, false);
        return c == null ? Blocks.AIR.m_49966_() : c.getBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * setBlock: on the server the old state's m_6810_ runs (its base removes the block entity when the block
     * changes); then the new block gets its block entity from m_142194_, or keeps the existing one with the
     * new state. Flag 2 sends the change to clients (m_7260_).
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < -64 || pos.m_123342_() >= 320) return false;
        ChunkAccess c = chunkSource.m_7587_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, true);
        BlockState old = c.setBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), state);
        if (old == state) return false;
        Block block = state.m_60734_();
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        else if (old.m_60734_() != block) removeBlockEntity(pos);
        if (block instanceof EntityBlock eb) {
            BlockEntity be = m_7702_(pos);
            if (be == null) {
                be = eb.m_142194_(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); }
    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    /** sendBlockUpdated: a server level sends the block and its block entity data to a linked client. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public void m_46672_(BlockPos pos, Block block) { neighborUpdates.add(pos); }
    public void m_46717_(BlockPos pos, Block block) { comparatorUpdates.add(pos); }

    /** hasNeighborSignal: a signal-source block on any side. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) if (m_8055_(pos.m_121945_(d)).m_60734_().isSignalSource()) return true;
        return false;
    }

    public long m_46467_() { return gameTime; }
    public RandomSource m_213780_() { return random; }
    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(p, x, y, z, dx, dy, dz));
    }
    public RecipeManager m_7465_() { return recipes; }
    public ChunkSource m_7726_() { return chunkSource; }
    public boolean m_7966_(Player player, BlockPos pos) { return !protectedPositions.contains(pos); }

    // Host part.
    public void setGameTime(long time) { gameTime = time; }
    public void addDrop(double x, double y, double z, ItemStack stack) { if (!stack.m_41619_()) drops.add(new Drop(x, y, z, stack)); }
    /** What a comparator reads from the block at pos. */
    public int comparatorOutput(BlockPos pos) {
        BlockState s = m_8055_(pos);
        return s.m_60734_().m_7278_(s) ? s.m_60734_().m_6782_(s, this, pos) : 0;
    }
    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    public void setBlockEntity(BlockEntity be) {
        removeBlockEntity(be.m_58899_());
        be.setLevel(this);
        blockEntities.put(be.m_58899_(), be);
        updateTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.m_7651_();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateTicker(BlockEntity be) {
        BlockState s = be.m_58900_();
        BlockEntityTicker t = s.m_60734_() instanceof EntityBlock eb ? eb.m_142354_(this, s, (BlockEntityType) be.m_58903_()) : null;
        if (t == null) tickers.remove(be.m_58899_()); else tickers.put(be.m_58899_(), t);
    }

    /** Runs every block entity ticker once. */
    protected void tickBlockEntities() {
        for (var e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null && tickers.get(e.getKey()) == e.getValue()) e.getValue().tick(this, e.getKey(), be.m_58900_(), be);
        }
    }
}
