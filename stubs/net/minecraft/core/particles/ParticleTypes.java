// Stand-in for Minecraft 1.20.1's ParticleTypes: only the constant dustforge uses (its identity is unknown here).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("f_123762_");
}
