// Stand-in for Minecraft 1.20.1's BlockItem: places its block and loads "BlockEntityTag" into the new block entity.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** getBlockEntityData: the stack's "BlockEntityTag" compound, or null. */
    @Nullable public static CompoundTag m_186336_(ItemStack stack) {
        CompoundTag t = stack.getTag();
        return t != null && t.m_128425_("BlockEntityTag", 10) ? t.m_128469_("BlockEntityTag") : null;
    }

    /** Places the block at the clicked air block or next to the clicked face. */
    @Override public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext ctx = new BlockPlaceContext(context);
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        // Unlike Minecraft, which lets a block go into any replaceable spot such as grass or
        // water, this stub places only into air; it also plays no placement sound.
        if (!level.m_8055_(pos).isAir()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(ctx);
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = ctx.m_43722_();
        CompoundTag data = m_186336_(stack);
        BlockEntity be = level.m_7702_(pos);
        // Minecraft merges the stored tag into the block entity's saved data and skips it for
        // operator-only block entities when the player lacks permission; this stub loads the
        // copied tag directly.
        if (data != null && be != null && !level.f_46443_) {
            be.m_142466_(data.copy());
            be.m_6596_();
            level.m_7260_(pos, state, state, 3);
        }
        Player player = ctx.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // Host part.
    public Block getBlock() { return block; }
    @Override public String getDescriptionId() { return block.m_7705_(); }
}
