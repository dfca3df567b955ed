// Stand-in for Minecraft 1.20.1's ClientLevel: the client's copy of the level (f_46443_ true).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Host: the players in this level (a LocalPlayer adds itself). */
    public final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel() { super(true); }

    // Host part.
    /** One client tick: time advances, client tickers run, players tick. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        players.forEach(LocalPlayer::tick);
    }
}
