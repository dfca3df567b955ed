// Stand-in for Minecraft 1.20.1's RenderSystem: no GL, it only keeps the state it was set to.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public static boolean blend, depthTest = true, cull = true;
    public static float lineWidth = 1f;
    public static ShaderInstance shader;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Does nothing here, while Minecraft's version sets the standard alpha blend function.
     */
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void lineWidth(float w) { lineWidth = w; }
    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
}
