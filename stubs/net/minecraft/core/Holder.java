// Stand-in for Minecraft 1.20.1's Holder: wraps a registry entry.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    /** Host: a holder of a plain value. */
    static <T> Holder<T> direct(T value) { return () -> value; }
}
