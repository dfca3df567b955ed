// Stand-in for Minecraft 1.20.1's Registry/DefaultedRegistry: ids <-> values in registration order, plus tags.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private Map<TagKey<T>, List<T>> tags = Map.of();

    /** Host: a registry; with a defaultId, unknown ids get the entry registered under it. */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** getKey: null when the value is not registered. */
    @Nullable public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    /** get: the default entry (defaulted registries) or null for unknown ids. */
    @Nullable public T m_7745_(@Nullable ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v == null && defaultId != null ? byId.get(defaultId) : v;
    }

    /** getTag: the bound entries of a tag, empty when the tag is not bound. */
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        List<T> l = tags.get(tag);
        return l == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(l));
    }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

    // Host part.
    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    /** Replaces all tags. */
    public void bindTags(Map<TagKey<T>, List<T>> newTags) {
        Map<TagKey<T>, List<T>> m = new LinkedHashMap<>();
        newTags.forEach((k, v) -> m.put(k, List.copyOf(v)));
        tags = m;
    }

    public Stream<TagKey<T>> tagsOf(T value) { return tags.keySet().stream().filter(k -> tags.get(k).contains(value)); }
    public boolean isIn(T value, TagKey<T> tag) { return tags.getOrDefault(tag, List.of()).contains(value); }
}
