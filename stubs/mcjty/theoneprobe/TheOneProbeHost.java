// Stand-in for The One Probe's runtime: takes providers from getTheOneProbe IMC messages and asks them for a block's lines.
package mcjty.theoneprobe;

import java.util.*;
import java.util.function.Function;
import mcjty.theoneprobe.api.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.InterModComms;

public class TheOneProbeHost implements ITheOneProbe {
    public static final List<IProbeInfoProvider> providers = new ArrayList<>(); // one probe per game, as the IMC arrives once
    private static boolean drained;

    public void registerProvider(IProbeInfoProvider p) { providers.add(p); }

    /** The lines every provider adds for the block at {@code pos}, as the probe shows them. */
    @SuppressWarnings("unchecked")
    public List<Component> probe(Player player, Level level, BlockPos pos, ProbeMode mode) {
        if (!drained) {
            drained = true;
            InterModComms.getMessages("theoneprobe").filter(m -> "getTheOneProbe".equals(m.method()))
                    .forEach(m -> ((Function<ITheOneProbe, Void>) m.messageSupplier().get()).apply(this));
        }
        List<Component> lines = new ArrayList<>();
        IProbeInfo info = new IProbeInfo() {
            public IProbeInfo text(Component c) { lines.add(c); return this; }
        };
        for (IProbeInfoProvider p : providers) p.addProbeInfo(mode, info, player, level, level.m_8055_(pos), () -> pos);
        return lines;
    }
}
