// Stand-in for Minecraft 1.20.1's GuiGraphics: draws into a BufferedImage (rectangles, fixed-width text, items as squares, tooltips) through the pose, and records the text drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GuiGraphics {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final BufferedImage img;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(Minecraft mc, BufferedImage img) {
        this.img = img;
        this.g2 = img.createGraphics();
        g2.setFont(GLYPHS);
    }

    public BufferedImage image() { return img; }

    /** Host: every string drawn, in order (tooltip lines included). */
    public List<String> texts() { return texts; }

    public PoseStack m_280168_() { return pose; }

    private Graphics2D g(int argb) {
        Matrix4f m = pose.m_85850_().m_252922_();
        // Only the 2D part of the pose matrix is applied, so z offsets such as the tooltip's 400
        // change nothing here, while the game uses depth to layer what it draws.
        g2.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g2.setColor(new Color(argb, true));
        return g2;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g(argb).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        texts.add(s);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(s, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        glyphs(s, x, y, color);
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    private void glyphs(String s, int x, int y, int color) {
        Graphics2D g = g(color);
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') continue;
            try {
                // Each character is an AWT monospaced glyph in a 6 px cell, or a 5x7 block when
                // drawing fails; the game draws its own font textures instead.
                g.drawString(String.valueOf(s.charAt(i)), x + 6 * i, y + 7);
            } catch (Throwable noFont) {
                g.fillRect(x + 6 * i, y, 5, 7);
            }
        }
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        return m_280056_(font, c.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String s, int centerX, int y, int color) {
        m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component c, int centerX, int y, int color) { m_280137_(font, c.getString(), centerX, y, color); }

    /** An item is a 16x16 square whose colour comes from its registry id. */
    public void m_280203_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        // Items become flat squares coloured from a hash of their registry id, not their item
        // models.
        int rgb = String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())).hashCode() & 0xFFFFFF;
        m_280509_(x, y, x + 16, y + 16, 0xFF000000 | (rgb & 0xFEFEFE) >> 1);
        m_280509_(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | rgb | 0x404040);
    }

    public void m_280480_(ItemStack stack, int x, int y) { m_280203_(stack, x, y); }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip(font, lines.stream().map(Component::getString).toList(), mouseX, mouseY);
    }

    /** Host: a tooltip box with one line per string, beside the mouse and kept on the image. */
    public void tooltip(Font font, List<String> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = lines.stream().mapToInt(font::m_92895_).max().orElse(0);
        int h = lines.size() * 10 - 2;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w + 4 > img.getWidth()) x = Math.max(4, mouseX - 16 - w);
        y = Math.max(4, Math.min(y, img.getHeight() - h - 4));
        pose.m_85836_();
        pose.m_252880_(0, 0, 400);
        m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, 0x505000FF);
        m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280056_(font, lines.get(i), x, y + 10 * i, 0xFFFFFFFF, true);
        pose.m_85849_();
    }
}
