// Stand-in for Minecraft 1.20.1's HolderSet: only Named, the entries of a bound tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> {
    final class Named<T> implements HolderSet<T> {
        private final List<T> values;

        public Named(List<T> values) { this.values = List.copyOf(values); }

        public Stream<Holder<T>> m_203614_() { return values.stream().map(Holder::direct); }
    }
}
