// Stand-in for Minecraft 1.20.1's Camera: its position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 pos;

    public Camera(Vec3 pos) { this.pos = pos; }

    public Vec3 m_90583_() { return pos; }
}
