// Stand-in for Forge 47's ModContainer: a loaded mod (info, event bus, configs).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;
import org.jetbrains.annotations.Nullable;

public class ModContainer {
    private record Info(String getModId, String getDisplayName) implements IModInfo {}

    private final IModInfo info;
    @Nullable private final IEventBus bus;
    final List<ModConfig> configs = new ArrayList<>();

    /** Host: bus is null for mods the host only lists (jei, jade ...). */
    public ModContainer(String modId, String displayName, @Nullable IEventBus bus) {
        this.info = new Info(modId, displayName);
        this.bus = bus;
    }

    public String getModId() { return info.getModId(); }
    public IModInfo getModInfo() { return info; }
    @Nullable public IEventBus getEventBus() { return bus; }
}
