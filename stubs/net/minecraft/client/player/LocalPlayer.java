// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's player in a ClientLevel, optionally linked to its ServerPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class LocalPlayer extends Player {
    @Nullable private ServerPlayer server;

    public LocalPlayer(ClientLevel level) { super(level); level.players.add(this); }

    // Host part (link from ServerPlayer.link).
    @Nullable public ServerPlayer server() { return server; }
    public void link(ServerPlayer player) { server = player; }
    /** Closes the menu here and the linked server player's. */
    @Override public void closeContainer() {
        super.closeContainer();
        if (server != null) server.containerMenu = null;
    }
}
