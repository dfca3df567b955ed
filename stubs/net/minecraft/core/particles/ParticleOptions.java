// Stand-in for Minecraft 1.20.1's ParticleOptions: what Level.m_7106_ is asked to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
