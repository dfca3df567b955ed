// Stand-in for Minecraft 1.20.1's PreparableReloadListener: the type reload listeners are registered as.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {}
