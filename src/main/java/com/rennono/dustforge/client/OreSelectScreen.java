/*
 * Builds a searchable picker over every catalogued ore and pairs each one with the result of a
 * single scan around the player, taken when the screen is laid out. Entries are sorted once into
 * `all`. `refilter` then copies the ones matching the search text and the nearby toggle into
 * `filtered`, keeping their order. Scrolling, hit-testing and drawing all index into `filtered`
 * starting at `scroll`. Clicking a row or the clear button closes the screen and passes the chosen
 * key, or an empty one, to `ProspectorClient.select` together with the screen's radius.
 */
package com.rennono.dustforge.client;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.util.OreScanner;
import com.rennono.dustforge.util.ProspectorState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Searchable picker of the catalogued ores. Ores found within the radius show
 * their distance, direction and count; any entry can be selected for tracking.
 */
public class OreSelectScreen extends Screen {

    /**
     * Panel size in pixels; `left` and `top` are derived from it so the panel sits centred.
     */
    private static final int W = 252, H = 246;
    /**
     * The list area is ROWS × ROW_H = 160 pixels tall; only eight entries are visible at once.
     */
    private static final int ROW_H = 20, ROWS = 8;

    private static final int BG_DARK = 0xFF0A0F13;
    private static final int PANEL = 0xFF121C23;
    private static final int PANEL_LIGHT = 0xFF1A2832;
    private static final int PANEL_INSET = 0xFF0E161C;
    private static final int BORDER = 0xFF2B3E4A;
    private static final int TEAL = 0xFF58EFCF;
    private static final int TEXT = 0xFFE8F0F2;
    private static final int TEXT_DIM = 0xFF8C9AA6;
    private static final int GOLD = 0xFFFFD34D;
    private static final int ORANGE = 0xFFFF9A3D;

    /**
     * `hit` is null when the ore was not found within the radius; `block` may be null, so the
     * tooltip skips the registry id in that case.
     */
    private record Entry(String key, @Nullable Block block, ItemStack icon, Component name, @Nullable OreScanner.Hit hit) {}

    private final int radius;
    /**
     * Every catalogued ore, already sorted; it is rebuilt on each layout pass and never filtered
     * in place.
     */
    private final List<Entry> all = new ArrayList<>();
    /**
     * The visible subset of `all`, in the same order; row numbers, clicks and hover all index into
     * this list.
     */
    private final List<Entry> filtered = new ArrayList<>();

    private EditBox search;
    private boolean nearbyOnly = false;
    /**
     * Index of the first visible row in `filtered`, kept within 0 to max(0, filtered.size() -
     * ROWS).
     */
    private int scroll = 0;
    private int left, top;
    /**
     * Number of distinct ore keys the scan returned, shown in the header next to the radius.
     */
    private int nearbyCount = 0;

    public OreSelectScreen(int radius) {
        super(Component.m_237115_("screen.dustforge.prospector.title"));
        this.radius = radius;
    }

    @Override
    protected void m_7856_() {
        // Centres the panel, for example a 640×360 screen gives left = (640 - 252) / 2 = 194 and
        // top = 57.
        left = (f_96543_ - W) / 2;
        top = (f_96544_ - H) / 2;

        // Cleared first so that laying the screen out again does not duplicate the entries.
        all.clear();
        Player player = Minecraft.m_91087_().f_91074_;
        // Without a player the map is empty, so every entry is shown as not nearby with a dash.
        Map<String, OreScanner.Hit> nearby = player == null
                ? Map.of()
                : OreScanner.scan(player.m_9236_(), player.m_20183_(), radius);

        // One entry per catalogued ore, carrying its nearby hit if there is one.
        List<Entry> entries = new ArrayList<>();
        for (Map.Entry<String, Block> e : OreScanner.catalog().entrySet()) {
            // The block's own item stack serves as the icon, and the render loop skips it when the
            // stack is empty.
            entries.add(new Entry(e.getKey(), e.getValue(),
                    new ItemStack(e.getValue()), e.getValue().m_49954_(), nearby.get(e.getKey())));
        }
        // Nearby ores first (closest first), then by name
        entries.sort(Comparator.<Entry>comparingInt(e -> e.hit() != null ? 0 : 1)
                .thenComparingDouble(e -> e.hit() != null ? e.hit().distSq() : 0)
                .thenComparing(e -> e.name().getString()));
        // Counts ore kinds found, not blocks; per-ore block counts are shown on each row instead.
        nearbyCount = nearby.size();
        all.addAll(entries);

        // Sits inside the inset drawn in render, which spans left+10 to left+144 and top+26 to
        // top+44.
        search = new EditBox(f_96547_, left + 15, top + 31, 118, 10,
                Component.m_237115_("screen.dustforge.prospector.search"));
        search.m_94182_(false);
        search.m_94199_(32);
        search.m_257771_(Component.m_237115_("screen.dustforge.prospector.search"));
        // Every keystroke re-runs the filter, which also clamps `scroll` to the new list length.
        search.m_94151_(text -> refilter());
        m_142416_(search);
        m_264313_(search);

        // "Nearby only" flat toggle
        m_142416_(new FlatButton(left + W - 104, top + 26, 92, 18,
                () -> Component.m_237115_(nearbyOnly ? "screen.dustforge.prospector.nearby_on"
                        : "screen.dustforge.prospector.nearby_off"),
                () -> nearbyOnly ? TEAL : TEXT_DIM, b -> {
                    // Scroll returns to the top because the list length can change sharply when
                    // the toggle flips.
                    nearbyOnly = !nearbyOnly;
                    scroll = 0;
                    refilter();
                }));

        // Footer
        m_142416_(new FlatButton(left + 12, top + H - 26, 68, 16,
                () -> Component.m_237115_("screen.dustforge.prospector.clear"),
                () -> ORANGE, b -> { m_7379_(); ProspectorClient.select("", radius); }));
        // Highlight-duration cycle button
        FlatButton glow = new FlatButton(left + 84, top + H - 26, 84, 16,
                () -> Component.m_237110_("screen.dustforge.prospector.glow",
                        Config.prospectorHighlightSeconds()),
                () -> GOLD, b -> Config.setProspectorHighlightSeconds(
                        nextGlow(Config.prospectorHighlightSeconds())));
        // The label is re-read from Config each time it is drawn, so it shows the new seconds
        // right after a click.
        glow.m_257544_(Tooltip.m_257550_(
                Component.m_237115_("screen.dustforge.prospector.glow_tip")));
        m_142416_(glow);
        m_142416_(new FlatButton(left + W - 80, top + H - 26, 68, 16,
                () -> Component.m_237115_("screen.dustforge.prospector.close"),
                () -> TEAL, b -> m_7379_()));

        // Runs last, once `search` exists, so the first list honours both the query and the
        // toggle.
        refilter();
    }

    private static final int[] GLOW_STEPS = {5, 10, 15, 30, 60};

    /**
     * Returns the first step strictly above `current` and wraps to the first step past the end, so
     * 15 → 30, 7 → 10, 60 → 5 and 100 → 5.
     */
    private static int nextGlow(int current) {
        for (int step : GLOW_STEPS) {
            if (step > current) return step;
        }
        return GLOW_STEPS[0];
    }

    private void refilter() {
        // The query is trimmed and lowercased with Locale.ROOT, so matching is case-insensitive; a
        // null box counts as an empty query.
        String q = search == null ? "" : search.m_94155_().trim().toLowerCase(Locale.ROOT);
        filtered.clear();
        for (Entry e : all) {
            if (nearbyOnly && e.hit() == null) continue;
            // An empty query matches everything; otherwise a substring of either the display name
            // or the catalogue key is enough.
            if (q.isEmpty()
                    || e.name().getString().toLowerCase(Locale.ROOT).contains(q)
                    || e.key().toLowerCase(Locale.ROOT).contains(q)) {
                filtered.add(e);
            }
        }
        // Clamps the scroll to the new length, for example 20 matches with scroll 15 gives at most
        // 12, and 3 matches give 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, filtered.size() - ROWS)));
    }

    private int listTop() {
        return top + 52;
    }

    /**
     * Maps a mouse point to an index in `filtered`, or -1 outside the list; the scrollbar column
     * right of left+W-18 is excluded, and my = listTop + 45 with scroll 4 gives index 6.
     */
    private int rowAt(double mx, double my) {
        int ly = listTop();
        if (mx < left + 10 || mx > left + W - 18 || my < ly || my >= ly + ROWS * ROW_H) return -1;
        int index = scroll + (int) ((my - ly) / ROW_H);
        return index < filtered.size() ? index : -1;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button selects a row; any other click goes to the widgets through the
        // superclass.
        if (button == 0) {
            int index = rowAt(mx, my);
            if (index >= 0) {
                // The key is read before the screen closes and is then handed to `select`, which
                // scans at once.
                String key = filtered.get(index).key();
                m_7379_();
                ProspectorClient.select(key, radius);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int max = Math.max(0, filtered.size() - ROWS);
        // Each wheel event moves exactly one row whatever its magnitude; a positive delta scrolls
        // up.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Player player = Minecraft.m_91087_().f_91074_;

        // ── main panel
        frame(g, left, top, W, H, PANEL);
        // header strip
        g.m_280509_(left + 4, top + 4, left + W - 4, top + 20, PANEL_LIGHT);
        g.m_280509_(left + 4, top + 19, left + W - 4, top + 20, TEAL);
        g.m_280614_(f_96547_, f_96539_, left + 10, top + 8, TEAL, false);
        String info = Component.m_237110_("screen.dustforge.prospector.header_info",
                nearbyCount, radius).getString();
        g.m_280056_(f_96547_, info, left + W - 10 - f_96547_.m_92895_(info), top + 8, TEXT_DIM, false);

        // search box inset
        boolean focused = search != null && search.m_93696_();
        // The inset border turns teal while the search box has focus.
        g.m_280509_(left + 10, top + 26, left + 10 + W - 20 - 98, top + 44, focused ? TEAL : BORDER);
        g.m_280509_(left + 11, top + 27, left + 9 + W - 20 - 98, top + 43, PANEL_INSET);

        // list panel
        int ly = listTop();
        g.m_280509_(left + 8, ly - 2, left + W - 8, ly + ROWS * ROW_H + 1, PANEL_INSET);

        // rows
        int hover = rowAt(mouseX, mouseY);
        for (int i = 0; i < ROWS; i++) {
            int index = scroll + i;
            if (index >= filtered.size()) break;
            Entry e = filtered.get(index);
            int ry = ly + i * ROW_H;
            // A row counts as selected when its key equals the current tracking target.
            boolean selected = e.key().equals(ProspectorState.TARGET);

            g.m_280509_(left + 10, ry, left + W - 18, ry + ROW_H - 2,
                    selected ? 0xFF1B3A38 : (index == hover ? 0xFF24363F : PANEL_LIGHT));
            if (selected) g.m_280509_(left + 10, ry, left + 12, ry + ROW_H - 2, TEAL);

            if (!e.icon().m_41619_()) g.m_280480_(e.icon(), left + 15, ry);
            String name = e.name().getString();
            // Names are clipped to 118 pixels so they do not run into the distance text on the
            // right.
            g.m_280056_(f_96547_, f_96547_.m_92834_(name, 118), left + 36, ry + 5,
                    selected ? TEAL : TEXT, false);

            if (e.hit() != null && player != null) {
                OreScanner.Hit h = e.hit();
                String arrow = ProspectorClient
                        .arrowFor(ProspectorClient.relativeYaw(player, h.pos(), 1f));
                // Distance is the rounded square root of distSq, so distSq 50 shows as 7 m,
                // followed by the block count.
                String text = arrow + " " + Math.round(Math.sqrt(h.distSq())) + " m  ×" + h.count();
                g.m_280056_(f_96547_, text, left + W - 24 - f_96547_.m_92895_(text), ry + 5, GOLD, false);
            } else {
                String text = "-";
                g.m_280056_(f_96547_, text, left + W - 24 - f_96547_.m_92895_(text), ry + 5, TEXT_DIM, false);
            }
        }

        // scrollbar
        if (filtered.size() > ROWS) {
            int trackH = ROWS * ROW_H;
            // The thumb scales with the visible share but is at least 14 px, so 40 entries give
            // 160 × 8 / 40 = 32 px.
            int barH = Math.max(14, trackH * ROWS / filtered.size());
            // Thumb offset is proportional to scroll over its maximum, so scroll 16 of 32 with a
            // 32 px thumb gives ly + 64.
            int barY = ly + (trackH - barH) * scroll / Math.max(1, filtered.size() - ROWS);
            g.m_280509_(left + W - 14, ly, left + W - 10, ly + trackH, BG_DARK);
            g.m_280509_(left + W - 14, barY, left + W - 10, barY + barH, TEAL);
        }

        if (filtered.isEmpty()) {
            g.m_280653_(f_96547_, Component.m_237115_("screen.dustforge.prospector.empty"),
                    left + W / 2, ly + 60, TEXT_DIM);
        }

        // footer: current selection
        String target = ProspectorState.TARGET;
        // An empty target means no ore is selected, and the footer shows the "all" text in dim
        // colour.
        Component current = target.isEmpty()
                ? Component.m_237115_("screen.dustforge.prospector.all")
                : OreScanner.displayName(target);
        g.m_280614_(f_96547_, Component.m_237110_("screen.dustforge.prospector.selected", current),
                left + 12, top + H - 40, target.isEmpty() ? TEXT_DIM : GOLD, false);

        // Widgets are drawn after the custom panel so the buttons and search box appear on top of
        // it.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // The tooltip is drawn last so that it covers the widgets; `hover` is still valid because
        // `filtered` does not change during rendering.
        if (hover >= 0) {
            Entry e = filtered.get(hover);
            List<Component> lines = new ArrayList<>();
            lines.add(e.name());
            if (e.block() != null) {
                ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(e.block());
                lines.add(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.DARK_GRAY));
            }
            lines.add(Component.m_237115_(e.hit() != null
                    ? "screen.dustforge.prospector.click_track"
                    : "screen.dustforge.prospector.not_nearby").m_130940_(ChatFormatting.GRAY));
            g.m_280666_(f_96547_, lines, mouseX, mouseY);
        }
    }

    /**
     * Draws three nested rectangles: a dark 1 px outline, a 1 px border ring, then the fill.
     */
    private static void frame(GuiGraphics g, int x, int y, int w, int h, int fill) {
        g.m_280509_(x, y, x + w, y + h, BG_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BORDER);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, fill);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Compact flat button with a colored accent border. */
    private static class FlatButton extends Button {
        private final Supplier<Component> label;
        private final IntSupplier accent;

        FlatButton(int x, int y, int width, int height, Supplier<Component> label,
                   IntSupplier accent, OnPress onPress) {
            // The button's own message is empty because its label comes from the supplier each
            // frame, so it follows state such as the nearby toggle.
            super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
            this.label = label;
            this.accent = accent;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hover = m_274382_();
            int a = accent.getAsInt();
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, BG_DARK);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, hover ? a : BORDER);
            g.m_280509_(m_252754_() + 2, m_252907_() + 2, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 2, hover ? 0xFF24363F : PANEL_LIGHT);
            // A 1 px strip in the accent colour runs along the inside bottom edge.
            g.m_280509_(m_252754_() + 2, m_252907_() + f_93619_ - 3, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 2, a);

            Font f = Minecraft.m_91087_().f_91062_;
            // Centres the label vertically assuming 8 px tall text, raised by one pixel to clear
            // the accent strip.
            g.m_280653_(f, label.get(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2 - 1,
                    hover ? 0xFFFFFFFF : a);
        }
    }
}
