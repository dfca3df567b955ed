/*
 * Outlines each position from ProspectorClient.activeHighlights during the after-particles stage
 * of level rendering. Positions whose current block state OreScanner no longer reports as an ore
 * are skipped. onRenderLevel sets a camera-relative pose and the render state, batches every
 * outline into one line buffer, then restores what it changed. edges emits the box edges, each
 * through line as a pair of vertices. One time-based alpha makes all outlines fade in step.
 */
package com.rennono.dustforge.client;

import com.rennono.dustforge.util.OreScanner;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws a pulsing gold outline (all 12 edges) around each highlighted block that is still an ore.
 * Drawn after particles with depth testing disabled, so the outlines show through terrain.
 */
@SuppressWarnings("null")
@Mod.EventBusSubscriber(modid = "dustforge", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ProspectorRenderer {
    // Outline colour.
    private static final float R = 1.0f, G = 0.86f, B = 0.22f;

    private ProspectorRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so filtering to a single stage keeps the outlines from
        // being drawn several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        List<BlockPos> list = ProspectorClient.activeHighlights();
        if (list.isEmpty()) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // Time in seconds wraps every 100 s to keep float precision. pulse = 0.5 + 0.5 * sine(4t)
        // runs from 0 to 1, so lineA runs from 0.65 to 1.0; at t = 0, pulse is 0.5 and lineA is
        // 0.825.
        float t = (System.currentTimeMillis() % 100000L) / 1000.0f;
        float pulse = 0.5f + 0.5f * Mth.m_14031_(t * 4.0f);
        float lineA = 0.65f + 0.35f * pulse;

        PoseStack ps = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        ps.m_85836_();
        // Translating by the negative camera position lets vertices be given in world coordinates;
        // the pushed pose is popped at the end.
        ps.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth testing off, the lines draw over terrain. Each state changed here is reset
        // after the batch, including line width back to 1.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder bb = tess.m_85915_();
        // Shader, line width and vertex format are set before begin; LINES mode consumes vertices
        // in pairs, matching the two vertices line writes.
        RenderSystem.setShader(GameRenderer::m_172757_);
        RenderSystem.lineWidth(3.0f);
        bb.m_166779_(VertexFormat.Mode.LINES, DefaultVertexFormat.f_166851_);
        for (BlockPos p : list) {
            // The block state is re-checked every frame, so a mined block loses its outline even
            // while it stays in the list.
            if (!OreScanner.isOre(level.m_8055_(p))) continue;
            edges(bb, m, n, p, lineA);
        }
        // Ends and draws the batch; begin and end stay paired even when every position was
        // skipped.
        tess.m_85914_();

        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        ps.m_85849_();
    }

    /** One line segment; the normal is the segment's direction. */
    private static void line(BufferBuilder bb, Matrix4f m, Matrix3f n,
                              float x0, float y0, float z0, float x1, float y1, float z1, float a) {
        // The normal is the unnormalised segment direction; an edge along x, for example, gets
        // (1.004, 0, 0).
        float nx = x1 - x0, ny = y1 - y0, nz = z1 - z0;
        bb.m_252986_(m, x0, y0, z0).m_85950_(R, G, B, a).m_252939_(n, nx, ny, nz).m_5752_();
        bb.m_252986_(m, x1, y1, z1).m_85950_(R, G, B, a).m_252939_(n, nx, ny, nz).m_5752_();
    }

    private static void edges(BufferBuilder bb, Matrix4f m, Matrix3f n, BlockPos p, float a) {
        // Grows the box by 0.002 on each side so the lines sit just outside the block faces; each
        // edge is 1.004 long.
        final float e = 0.002f;
        float x0 = p.m_123341_() - e, x1 = p.m_123341_() + 1 + e;
        float y0 = p.m_123342_() - e, y1 = p.m_123342_() + 1 + e;
        float z0 = p.m_123343_() - e, z1 = p.m_123343_() + 1 + e;
        // 12 edges
        line(bb, m, n, x0, y0, z0, x1, y0, z0, a); line(bb, m, n, x0, y1, z0, x1, y1, z0, a);
        line(bb, m, n, x0, y0, z1, x1, y0, z1, a); line(bb, m, n, x0, y1, z1, x1, y1, z1, a);
        line(bb, m, n, x0, y0, z0, x0, y1, z0, a); line(bb, m, n, x1, y0, z0, x1, y1, z0, a);
        line(bb, m, n, x0, y0, z1, x0, y1, z1, a); line(bb, m, n, x1, y0, z1, x1, y1, z1, a);
        line(bb, m, n, x0, y0, z0, x0, y0, z1, a); line(bb, m, n, x1, y0, z0, x1, y0, z1, a);
        line(bb, m, n, x0, y1, z0, x0, y1, z1, a); line(bb, m, n, x1, y1, z0, x1, y1, z1, a);
    }
}
