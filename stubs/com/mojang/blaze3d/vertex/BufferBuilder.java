// Stand-in for Minecraft 1.20.1's BufferBuilder: keeps each finished vertex as {x, y, z, r, g, b, a} (position transformed).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();
    public VertexFormat.Mode mode;
    private float[] cur = new float[7];

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        vertices.clear();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(new Vector3f(x, y, z));
        cur = new float[] {v.x, v.y, v.z, 1, 1, 1, 1};
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        cur[3] = r; cur[4] = g; cur[5] = b; cur[6] = a;
        return this;
    }

    /**
     * The normal is ignored here, while Minecraft's builder writes it into the vertex.
     */
    @Override
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }

    @Override
    public void m_5752_() { vertices.add(cur); }
}
