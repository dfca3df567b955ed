// Stand-in for Minecraft 1.20.1's TagKey: a value (registry, tag id); the accessor keeps its SRG field name.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation f_203868_) {
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return new TagKey<>(registry, id);
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + f_203868_ + "]"; }
}
