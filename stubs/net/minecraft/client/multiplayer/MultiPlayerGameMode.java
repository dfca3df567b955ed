// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode: the client's clicks, run on the client then on the linked server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    private final LocalPlayer player;

    public MultiPlayerGameMode(LocalPlayer player) { this.player = player; }

    /** handleInventoryButtonClick: the server player's open menu with that id gets m_6366_, then syncs. */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer sp = player.server();
        AbstractContainerMenu m = sp == null ? null : sp.containerMenu;
        if (m != null && m.f_38840_ == containerId && m.m_6875_(sp) && m.m_6366_(sp, buttonId)) sp.syncMenu();
    }

    // Host part.
    public InteractionResult useItemOn(LocalPlayer p, InteractionHand hand, BlockHitResult hit) {
        InteractionResult r = ServerPlayerGameMode.useOn(p, p.m_9236_(), p.m_21120_(hand), hand, hit);
        ServerPlayer sp = p.server();
        if (sp != null) sp.gameMode.useItemOn(sp, sp.m_9236_(), sp.m_21120_(hand), hand, hit);
        return r;
    }

    public InteractionResult useItem(LocalPlayer p, InteractionHand hand) {
        InteractionResult r = ServerPlayerGameMode.use(p, p.m_9236_(), p.m_21120_(hand), hand);
        ServerPlayer sp = p.server();
        if (sp != null) sp.gameMode.useItem(sp, sp.m_9236_(), sp.m_21120_(hand), hand);
        return r;
    }

    /** A right click as the game does it: for each hand, use on the block (if any), then in the air. */
    public InteractionResult rightClick(LocalPlayer p, @Nullable BlockHitResult hit) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (hit != null) {
                InteractionResult r = useItemOn(p, hand, hit);
                if (r.consumesAction() || r == InteractionResult.FAIL) return r;
            }
            if (!p.m_21120_(hand).m_41619_()) {
                InteractionResult r = useItem(p, hand);
                if (r.consumesAction()) return r;
            }
        }
        return InteractionResult.PASS;
    }
}
