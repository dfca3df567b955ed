/*
 * Upgrades an OrePulverizerBlock only when its tier ordinal is exactly one below target. The tier
 * check and the ModBlocks.blockFor lookup run on both sides, but their messages are sent only when
 * f_46443_ is clear. After them, the block is swapped for the destination block with facing and a
 * second property carried over, the old machine's saved data is loaded into the new block entity,
 * and one kit is used up unless the player's f_35937_ flag is set.
 */
package com.rennono.dustforge.item;

import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.registry.ModBlocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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

/** A kit that upgrades a pulverizer of the previous tier to {@code target}. */
public class UpgradeKitItem extends Item {

    /**
     * Its ordinal is compared with the source block's tier ordinal plus one.
     */
    private final MachineTier target;

    public UpgradeKitItem(Properties properties, MachineTier target) {
        super(properties);
        this.target = target;
    }

    public MachineTier getTarget() {
        return target;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        if (!(block instanceof OrePulverizerBlock source)) return InteractionResult.PASS;

        Player player = context.m_43723_();
        // For example, source 0 with target 1 passes. Source 1 or 2 with target 1 gives the
        // "already" message, and source 0 with target 2 gives "need_previous". Each of these
        // returns FAIL.
        if (source.getTier().ordinal() + 1 != target.ordinal()) {
            if (!level.f_46443_ && player != null) {
                boolean higher = source.getTier().ordinal() >= target.ordinal();
                player.m_5661_(Component.m_237115_(higher
                        ? "message.dustforge.upgrade.already" : "message.dustforge.upgrade.need_previous"), true);
            }
            return InteractionResult.FAIL;
        }

        Block destination = ModBlocks.blockFor(target);
        // A null block for the target tier ends the use with FAIL before anything changes, and the
        // kit is not used up.
        if (destination == null) {
            if (!level.f_46443_ && player != null) {
                player.m_5661_(Component.m_237115_("message.dustforge.upgrade.unavailable"), true);
            }
            return InteractionResult.FAIL;
        }

        // When f_46443_ is set the method stops here with SUCCESS, after the same checks, so the
        // swap below runs only on the other side.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockEntity old = level.m_7702_(pos);
        if (!(old instanceof OrePulverizerBlockEntity oldMachine)) return InteractionResult.FAIL;

        // Capture the current machine state, then swap blocks and restore the NBT.
        CompoundTag data = oldMachine.m_187482_();
        // Flag the outgoing machine before its block is replaced.
        oldMachine.setUpgrading();
        // Only the facing and the f_61448_ property are copied over; every other property of the
        // new state keeps the destination's default.
        BlockState newState = destination.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, state.m_61143_(BlockStateProperties.f_61374_))
                .m_61124_(BlockStateProperties.f_61448_, state.m_61143_(BlockStateProperties.f_61448_));
        level.m_7731_(pos, newState, 3);
        BlockEntity created = level.m_7702_(pos);
        // If the new block entity is not a pulverizer, the captured data is not restored, but the
        // kit below is still used up.
        if (created instanceof OrePulverizerBlockEntity newMachine) {
            newMachine.m_142466_(data);
            newMachine.m_6596_();
            level.m_7260_(pos, newState, newState, 3);
        }

        if (player != null) {
            // With a null player the kit is never shrunk and no message is sent.
            if (!player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
            player.m_5661_(Component.m_237115_("message.dustforge.upgrade.done"), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.dustforge.upgrade_kit.use").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.dustforge.upgrade_kit.keep").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
