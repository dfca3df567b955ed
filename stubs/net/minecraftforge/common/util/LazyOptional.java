// Stand-in for Forge 47's LazyOptional: a lazily resolved, invalidatable capability handle.
package net.minecraftforge.common.util;

import java.util.Optional;
import org.jetbrains.annotations.Nullable;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    @Nullable private final NonNullSupplier<T> supplier;
    @Nullable private T value;
    private boolean valid = true;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() { return EMPTY.cast(); }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public boolean isPresent() { return supplier != null && valid; }

    public Optional<T> resolve() {
        if (!isPresent()) return Optional.empty();
        if (value == null) {
            value = supplier.get();
            if (value == null) throw new IllegalStateException("Supplier of LazyOptional returned null");
        }
        return Optional.of(value);
    }

    /**
     * Forge's invalidate also notifies listeners added with addListener, but this stub keeps no
     * listeners and only marks the handle invalid.
     */
    public void invalidate() { if (this != EMPTY) valid = false; }
}
