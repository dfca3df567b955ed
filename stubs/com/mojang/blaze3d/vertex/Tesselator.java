// Stand-in for Minecraft 1.20.1's Tesselator: one shared builder; each end() keeps the batch's vertices in `drawn`.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    /** Host: every batch submitted, as its vertex list. */
    public final List<List<float[]>> drawn = new ArrayList<>();

    public static Tesselator m_85913_() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }

    public void m_85914_() {
        drawn.add(List.copyOf(builder.vertices));
        builder.vertices.clear();
    }
}
