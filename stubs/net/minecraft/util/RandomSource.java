// Stand-in for Minecraft 1.20.1's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextInt(bound). */
    int m_188503_(int bound);
    /** nextDouble in [0, 1). */
    double m_188500_();
    /** nextFloat in [0, 1). */
    float m_188501_();

    /** Host: a source giving the same sequence for the same seed. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public double m_188500_() { return r.nextDouble(); }
            public float m_188501_() { return r.nextFloat(); }
        };
    }
}
