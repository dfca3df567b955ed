// Stand-in for Forge 47's IForgeRegistry: Forge's view of a game registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface IForgeRegistry<V> {
    ResourceKey<? extends Registry<V>> getRegistryKey();
    /** Null for unknown ids. */
    @Nullable V getValue(ResourceLocation id);
    /** Null for unregistered values. */
    @Nullable ResourceLocation getKey(V value);
}
