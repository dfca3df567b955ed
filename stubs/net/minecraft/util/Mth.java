// Stand-in for Minecraft 1.20.1's Mth: the two math helpers dustforge uses.
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float x) { return (float) Math.sin(x); }

    /** wrapDegrees: into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
