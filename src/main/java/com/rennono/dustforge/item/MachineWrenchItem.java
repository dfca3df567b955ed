/*
 * Acts only on an OrePulverizerBlock; onItemUseFirst checks the side and the player's permission
 * and then picks rotate or dismantle. rotate moves the facing property one step. dismantle copies
 * the block entity's saved data onto a new stack under "BlockEntityTag", calls setUpgrading,
 * removes the block, and then gives the stack to the player or drops it at the position. Any other
 * block gets PASS, so its normal handling goes on.
 */
package com.rennono.dustforge.item;

import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * The machine wrench. Two uses on a pulverizer:
 *
 * <ul>
 *   <li>Plain right-click rotates the machine's facing clockwise.</li>
 *   <li>Sneak + right-click dismantles the machine: the block drops as an item carrying the
 *       machine's block entity data.</li>
 * </ul>
 */
public class MachineWrenchItem extends Item {

    public MachineWrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof OrePulverizerBlock)) return InteractionResult.PASS;

        Player player = context.m_43723_();
        // When f_46443_ is set, SUCCESS is returned before any change, so rotating and dismantling
        // happen only when it is clear.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // A player who fails the level's m_7966_ check for pos gets FAIL. A null player skips this
        // check and the sneak check, and always rotates.
        if (player != null && !level.m_7966_(player, pos)) return InteractionResult.FAIL;

        if (player != null && player.m_6144_()) {
            dismantle(level, pos, state, player);
        } else {
            rotate(level, pos, state);
        }
        return InteractionResult.CONSUME;
    }

    private static void rotate(Level level, BlockPos pos, BlockState state) {
        // The new facing comes from m_122427_ on the current one, and only this property is
        // replaced; every other state value is kept.
        Direction next = state.m_61143_(BlockStateProperties.f_61374_).m_122427_();
        level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61374_, next), 3);
    }

    private static void dismantle(Level level, BlockPos pos, BlockState state, Player player) {
        BlockEntity be = level.m_7702_(pos);
        // The drop always starts as a bare stack of the block, so without a pulverizer block
        // entity the plain block is still dropped.
        ItemStack drop = new ItemStack(state.m_60734_());

        if (be instanceof OrePulverizerBlockEntity machine) {
            // Copy the machine's data onto the dropped item with its work reset, then flag the
            // machine before its block is removed.
            CompoundTag data = machine.m_187482_();
            // Active and Progress are reset in the copied tag only; the live machine keeps its
            // values until its block is removed.
            data.m_128379_("Active", false);
            data.m_128405_("Progress", 0);
            drop.m_41784_().m_128365_("BlockEntityTag", data);
            machine.setUpgrading();
        }

        // The data was read above because this removal takes the block entity with it; in the
        // reverse order there would be nothing to copy.
        level.m_7471_(pos, false);
        // If the inventory cannot take the stack, it is dropped at the machine's position instead.
        if (!player.m_150109_().m_36054_(drop)) Block.m_49840_(level, pos, drop);
        player.m_5661_(Component.m_237115_("message.dustforge.wrench.dismantled"), true);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.dustforge.wrench.rotate").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.dustforge.wrench.dismantle").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
