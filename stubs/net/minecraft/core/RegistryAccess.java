// Stand-in for Minecraft 1.20.1's RegistryAccess: only passed to recipe result methods.
package net.minecraft.core;

public interface RegistryAccess {
    /** Host: the instance the host passes. */
    RegistryAccess EMPTY = new RegistryAccess() {};
}
