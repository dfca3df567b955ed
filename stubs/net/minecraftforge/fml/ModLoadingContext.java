// Stand-in for Forge 47's ModLoadingContext: the mod being loaded and its config registration.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import org.jetbrains.annotations.Nullable;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    @Nullable private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() {
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active;
    }

    public String getActiveNamespace() { return active == null ? "minecraft" : active.getModId(); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModContainer c = getActiveContainer();
        c.configs.add(new ModConfig(type, spec, c.getModId()));
    }

    /** Host: set while the loader runs a mod's code, null otherwise. */
    public void setActiveContainer(@Nullable ModContainer c) { active = c; }
}
