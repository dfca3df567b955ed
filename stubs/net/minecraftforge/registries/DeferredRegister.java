// Stand-in for Forge 47's DeferredRegister: collects a mod's entries and registers them on RegisterEvent.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> handle, Supplier<? extends T> supplier) {}

    private final ResourceKey<? extends Registry<T>> key;
    private final String modid;
    private final List<Entry<?>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modid) {
        this.key = key;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.stream().anyMatch(e -> e.handle.getId().equals(id))) throw new IllegalArgumentException("Duplicate registration " + name);
        RegistryObject<I> handle = new RegistryObject<>(id);
        entries.add(new Entry<>(handle, supplier));
        return handle;
    }

    /** Registers every entry into the game registry when that registry's RegisterEvent is posted on the bus. */
    public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::onRegister); }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        registered = true;
        // Only registries already in BuiltInRegistries can take entries here, so a registry that a
        // mod creates through Forge throws at this point.
        Registry<Object> registry = (Registry<Object>) BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalStateException("No registry " + key.location());
        for (Entry<?> e : entries) {
            Object value = e.supplier.get();
            registry.register(e.handle.getId(), value);
            ((RegistryObject<Object>) e.handle).bind(value);
        }
    }
}
