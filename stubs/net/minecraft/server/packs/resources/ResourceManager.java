// Stand-in for Minecraft 1.20.1's ResourceManager, with a host one reading assets/<ns>/<path> from the classpath.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    /** Host: the client's resource manager over the classpath's assets. */
    static ResourceManager classpath() {
        return id -> {
            URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
            return Optional.ofNullable(url).map(Resource::new);
        };
    }
}
