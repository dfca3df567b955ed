// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: right clicks as the game runs them
// (the client's MultiPlayerGameMode runs the same flow on its side).
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        return useOn(player, level, stack, hand, hit);
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return use(player, level, stack, hand);
    }

    /**
     * Click on a block: the item's onItemUseFirst; unless sneaking with an item in a hand, the block's m_6227_;
     * then the item's m_6225_ (not while on cooldown; a creative player keeps the count).
     */
    public static InteractionResult useOn(Player p, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult r = stack.m_41720_().onItemUseFirst(stack, new UseOnContext(level, p, hand, stack, hit));
        if (r != InteractionResult.PASS) return r;
        if (!p.m_6144_() || p.m_21205_().m_41619_() && p.m_21206_().m_41619_()) {
            BlockState s = level.m_8055_(hit.getBlockPos());
            r = s.m_60734_().m_6227_(s, level, hit.getBlockPos(), p, hand, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.m_41619_() || p.m_36335_().isOnCooldown(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        r = stack.m_41720_().m_6225_(new UseOnContext(level, p, hand, stack, hit));
        if (p.m_150110_().f_35937_) stack.setCount(count);
        return r;
    }

    /** Click in the air: the item's m_7203_ (not while on cooldown); a returned new stack goes into the hand. */
    public static InteractionResult use(Player p, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.m_41619_() || p.m_36335_().isOnCooldown(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(level, p, hand);
        if (r.getObject() != stack) p.setItemInHand(hand, r.getObject());
        return r.getResult();
    }
}
