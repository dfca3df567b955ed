// Stand-in for The One Probe's IProbeInfo: the probe panel being filled.
package mcjty.theoneprobe.api;

import net.minecraft.network.chat.Component;

public interface IProbeInfo {
    IProbeInfo text(Component text);
}
