// Stand-in for Minecraft 1.20.1's RegistryAccess: only passed to recipe result methods.
package net.minecraft.core;

public interface RegistryAccess {
}
