// Stand-in for Forge 47's ModList: the loaded mods by id.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    /**
     * Never null here, unlike Forge's ModList.get, which gives null until the mod list is built.
     */
    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    // Host part.
    public void addMod(String modId, String displayName) { add(new ModContainer(modId, displayName, null)); }
    public void add(ModContainer c) { mods.put(c.getModId(), c); }
    public java.util.Set<String> modIds() { return mods.keySet(); }
}
