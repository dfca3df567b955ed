// Stand-in for Minecraft 1.20.1's BlockEntity (with Forge's getCapability): data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState state;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type; this.f_58858_ = pos; this.state = state;
    }

    @Nullable public Level m_58904_() { return f_58857_; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return state; }

    /** setChanged: without a level nothing happens; otherwise comparators re-read. */
    public void m_6596_() {
        // Only the comparator update is recorded; the real setChanged also marks the chunk as
        // needing to be saved.
        if (f_58857_ != null && !state.isAir()) f_58857_.m_46717_(f_58858_, state.m_60734_());
    }

    /** saveWithoutMetadata: m_183515_ into a fresh tag. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    protected void m_183515_(CompoundTag tag) {}
    public void m_142466_(CompoundTag tag) {}
    public CompoundTag m_5995_() { return new CompoundTag(); }
    @Nullable public Packet<ClientGamePacketListener> m_58483_() { return null; }
    /**
     * Does nothing here; the real setRemoved flags the block entity as removed, and Forge also
     * invalidates its capabilities.
     */
    public void m_7651_() {}
    /**
     * Always empty here; Forge's block entity also answers with capabilities attached to it
     * through its capability provider.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { return LazyOptional.empty(); }
    /** getType. */
    public BlockEntityType<?> m_58903_() { return type; }

    // Host part.
    public void setLevel(Level level) { f_58857_ = level; }
    public void setBlockState(BlockState state) { this.state = state; }
}
