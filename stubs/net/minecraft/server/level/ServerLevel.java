// Stand-in for Minecraft 1.20.1's ServerLevel: the server's level; mirrors block changes and block entity data to
// a linked ClientLevel and ticks block entities and players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    /** Host: the players in this level (a ServerPlayer adds itself). */
    public final List<ServerPlayer> players = new ArrayList<>();
    @Nullable private ClientLevel client;

    public ServerLevel() { super(false); }

    /** sendBlockUpdated: the client gets the block state, and its block entity loads the update packet's tag. */
    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) return;
        BlockState now = m_8055_(pos);
        if (client.m_8055_(pos) != now) client.m_7731_(pos, now, flags);
        BlockEntity be = m_7702_(pos), clientBe = client.m_7702_(pos);
        if (be != null && clientBe != null && be.m_58483_() instanceof ClientboundBlockEntityDataPacket p) clientBe.m_142466_(p.tag());
    }

    // Host part.
    /** Links a client level; it gets every block already placed. */
    public void link(ClientLevel client) {
        this.client = client;
        m_7726_().chunks().forEach(c -> c.forEachBlock((pos, s) -> m_7260_(pos, s, s, 3)));
    }

    /** One game tick: time advances, block entity tickers run, players tick (menus close or sync). */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        for (ServerPlayer p : List.copyOf(players)) p.tick();
    }
}
