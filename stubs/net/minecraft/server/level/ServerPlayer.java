// Stand-in for Minecraft 1.20.1's ServerPlayer: a player in a ServerLevel, optionally linked to its LocalPlayer.
package net.minecraft.server.level;

import net.minecraft.client.player.LocalPlayer;
import org.jetbrains.annotations.Nullable;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    @Nullable private LocalPlayer client;

    public ServerPlayer(ServerLevel level) { super(level); level.players.add(this); }

    // Host part.
    @Nullable public LocalPlayer client() { return client; }
    public void link(LocalPlayer player) { client = player; player.link(this); }

    /** Copies the open menu's data and slots to the client's menu with the same container id. */
    public void syncMenu() {
        if (client != null && containerMenu != null && client.containerMenu != null && client.containerMenu.f_38840_ == containerMenu.f_38840_)
            containerMenu.syncTo(client.containerMenu);
    }

    /** Closes the menu here and on the linked client. */
    @Override public void closeContainer() {
        super.closeContainer();
        if (client != null) client.containerMenu = null;
    }

    /** Cooldowns run down; a menu that is no longer valid closes, an open one syncs. */
    @Override public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.m_6875_(this)) closeContainer(); else syncMenu();
    }
}
