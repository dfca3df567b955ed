// Stand-in for Forge 47's FMLEnvironment: the host is a physical client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Not final here so a test can pretend to be a dedicated server. */
    public static Dist dist = Dist.CLIENT;
}
