/*
 * Draws a compact panel at the top of the screen while the player holds a prospector and
 * ProspectorState.TARGET names an ore. render is the entry point. It resolves the target key to a
 * Block through a one-entry static cache and asks ProspectorClient for the nearest highlighted
 * position. Whether a position was found or a scan has finished decides the strip colour, the
 * needle direction and colour, and the status line. drawRing supplies the compass circle.
 */
package com.rennono.dustforge.client;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.item.OreProspectorItem;
import com.rennono.dustforge.util.OreScanner;
import com.rennono.dustforge.util.ProspectorState;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Compact heads-up panel shown while a Prospector is held: a compass needle that rotates toward
 * the found ore (changing colour when facing it), plus the target name, distance, and vertical hint.
 *
 * <p>The top edge of the panel takes state colours (found / scanned but nothing found / still
 * scanning).
 */
@SuppressWarnings("null")
public final class ProspectorHud {
    // Palette (ARGB)
    private static final int BG_DARK   = 0xFF0A0E13;
    private static final int PANEL     = 0xDD121C23;
    private static final int BORDER    = 0xFF2B3E4A;
    private static final int TEAL      = 0xFF58EFCF;
    private static final int GOLD      = 0xFFFFD34D;
    private static final int TEXT      = 0xFFE8F0F2;
    private static final int DIM       = 0xFF8C9AA6;
    private static final int RED       = 0xFFFF6B6B;

    private static String cachedKey = "";
    private static Block cachedBlock = null;

    private ProspectorHud() {}

    /**
     * One-entry cache: the catalog lookup runs only when the key differs from the previous call,
     * so repeated frames with the same target reuse the result. A key missing from the catalog
     * caches null, and render then shows no icon and uses the raw key as the name.
     */
    private static Block blockFor(String key) {
        if (!key.equals(cachedKey)) {
            cachedKey = key;
            cachedBlock = OreScanner.catalog().get(key);
        }
        return cachedBlock;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Returns early when there is no local player, when the flag read from the client options
        // is set, or when the config turns the HUD off.
        if (player == null || mc.f_91066_.f_92062_ || !Config.prospectorHud()) return;

        ItemStack held = ProspectorClient.heldProspector(player);
        String target = ProspectorState.TARGET;
        // An empty held stack means no prospector is in hand, and an empty target means nothing is
        // selected; either way nothing is drawn, so blockFor never sees an empty key.
        if (held.m_41619_() || target.isEmpty()) return;

        Font font = mc.f_91062_;
        Block block = blockFor(target);
        BlockPos nearest = ProspectorClient.nearest(player);
        // The cast relies on heldProspector returning only stacks whose item is an
        // OreProspectorItem; radius is used only in the not-found message.
        int radius = ((OreProspectorItem) held.m_41720_()).radius();

        int panelW = 176, panelH = 40;
        // Centres the 176x40 panel horizontally, 8 px from the top; for example, width 480 gives x
        // = 152, right edge 328 and bottom 48.
        int x = (width - panelW) / 2, y = 8;
        int rx = x + panelW, by = y + panelH;

        // Three nested fills, each inset by 1 px, give a dark outer line, a border line and the
        // translucent body.
        g.m_280509_(x, y, rx, by, BG_DARK);
        g.m_280509_(x + 1, y + 1, rx - 1, by - 1, BORDER);
        g.m_280509_(x + 2, y + 2, rx - 2, by - 2, PANEL);
        // A 2-px top strip is teal when a nearest position exists, red when a scan finished
        // without one, and dim while still scanning.
        g.m_280509_(x + 2, y + 2, rx - 2, y + 4, nearest != null ? TEAL : (ProspectorClient.hasScanned() ? RED : DIM));

        // --- Compass rose --------------------------------------------------------------
        final int cx = x + 24, cy = y + 21;
        drawRing(g, cx, cy, 14, BORDER);
        // rel stays 0 when nothing is found, so the needle points straight up in the dim colour.
        float rel = 0.0f;
        int needleColor = DIM;
        if (nearest != null) {
            rel = ProspectorClient.relativeYaw(player, nearest, partialTick);
            // The needle turns teal within 25 degrees either side of facing the target; rel -30
            // gives gold.
            needleColor = Math.abs(rel) < 25.0f ? TEAL : GOLD;
        }

        // needle (pointing up = forward) + tail, rotated toward the target
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0F);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rel));
        g.m_280509_(-1, -7, 1, 6, needleColor);   // shaft
        g.m_280509_(-1, -12, 1, -10, needleColor); // tip 1
        g.m_280509_(-2, -10, 2, -8, needleColor);  // tip 2 (slight arrowhead)
        g.m_280509_(-3, -8, 3, -6, needleColor);   // tip 3
        g.m_280509_(-1, 6, 1, 8, BORDER);   // tail
        g.m_280168_().m_85849_();
        // The pivot dot is drawn after the pop, so it does not rotate.
        g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, TEXT);

        // --- Text --------------------------------------------------------------------------
        int textX = x + 62;
        if (block != null) g.m_280203_(new ItemStack(block), x + 42, y + 8);
        Component name = block != null ? block.m_49954_() : Component.m_237113_(target);
        // The name is cut to fit panelW - 70 = 106 pixels, so it never runs past the panel.
        g.m_280056_(font, font.m_92834_(name.getString(), panelW - 70), textX, y + 9, GOLD, false);

        if (nearest != null) {
            // Offsets run from the player to the centre of the block (+0.5 on each axis).
            double dx = nearest.m_123341_() + 0.5 - player.m_20185_();
            double dz = nearest.m_123343_() + 0.5 - player.m_20189_();
            double dy = nearest.m_123342_() + 0.5 - player.m_20188_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The vertical hint appears only beyond 2 blocks: dy 5.4 gives "  ▲5", dy -3.6 gives "
            // ▼4", and dy 1.9 adds nothing.
            String vert = dy > 2 ? "  ▲" + Math.round(dy) : dy < -2 ? "  ▼" + Math.round(-dy) : "";
            g.m_280056_(font, String.format(Locale.ROOT, "%.0f m", dist) + vert, textX, y + 21, TEXT, false);

            // The highlight count is right-aligned 8 px inside the panel's right edge.
            String n = "x" + ProspectorClient.activeHighlights().size();
            g.m_280056_(font, n, x + panelW - 8 - font.m_92895_(n), y + 21, DIM, false);
        } else if (ProspectorClient.hasScanned()) {
            // The not-found message is formatted with the held prospector's scan radius.
            g.m_280614_(font, Component.m_237110_("hud.dustforge.prospector.not_found", radius), textX, y + 21, RED, false);
        } else {
            g.m_280614_(font, Component.m_237115_("hud.dustforge.prospector.scanning"), textX, y + 21, DIM, false);
        }
    }

    /**
     * Approximates a circle with 28 small squares at steps of about 12.9 degrees, with positions
     * rounded to whole pixels. At radius 14 they sit about 3.1 px apart.
     */
    private static void drawRing(GuiGraphics g, int cx, int cy, int r, int color) {
        int seg = 28;
        for (int i = 0; i < seg; i++) {
            double a = 2.0 * Math.PI * i / seg;
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(px - 1, py - 1, px + 1, py + 1, color);
        }
    }
}
