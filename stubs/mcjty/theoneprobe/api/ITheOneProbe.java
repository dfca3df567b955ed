// Stand-in for The One Probe's ITheOneProbe: handed to the getTheOneProbe IMC function to register providers.
package mcjty.theoneprobe.api;

public interface ITheOneProbe {
    void registerProvider(IProbeInfoProvider provider);
}
