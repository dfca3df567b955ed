/*
 * Client screen for the ore pulverizer. It draws the machine panel with its energy bar, progress
 * bar and slots, an augment panel to the left, and a collapsible configuration panel to the right
 * with item, energy, control and dust tabs. Every widget reads its label and colour from the menu
 * through suppliers on each frame, and clicks only send numeric button ids through press, so no
 * machine state changes on the client. The only screen-local state is configOpen, configTab and
 * dustPage. After changing the first two, updateConfigVisibility must run so the widgets match the
 * chosen tab.
 */
package com.rennono.dustforge.client;

import com.rennono.dustforge.blockentity.ComparatorMode;
import com.rennono.dustforge.blockentity.IoMode;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.blockentity.PulverizerSide;
import com.rennono.dustforge.blockentity.RedstoneMode;
import com.rennono.dustforge.menu.OrePulverizerMenu;
import com.rennono.dustforge.util.DustResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Machine controls sit in the top MACHINE_H pixels and the player inventory below them. The
 * augment and config panels sit outside the 176-pixel width, on the left and right.
 */
public class OrePulverizerScreen extends AbstractContainerScreen<OrePulverizerMenu> {
    private static final int BG_DARK = 0xFF0A0F13;
    private static final int PANEL = 0xFF121C23;
    private static final int PANEL_INSET = 0xFF0E161C;
    private static final int PANEL_LIGHT = 0xFF1A2832;
    private static final int SLOT_BG = 0xFF1E2E38;
    private static final int BORDER = 0xFF2B3E4A;
    private static final int TEAL = 0xFF58EFCF;
    private static final int TEAL_DARK = 0xFF35D8B8;
    private static final int ORANGE = 0xFFFF9A3D;
    private static final int BLUE = 0xFF5CC8FF;
    private static final int TEXT = 0xFFE8F0F2;
    private static final int TEXT_DIM = 0xFF8C9AA6;
    private static final int OFF_GRAY = 0xFF6B7782;
    private static final int RED = 0xFFFF6B6B;
    /**
     * Height of the dark machine frame. The light inventory panel starts 4 px above its bottom
     * edge, so the two overlap and the frame is drawn second to cover the seam.
     */
    private static final int MACHINE_H = 112;
    /**
     * Augment panel starts 72 px left of the screen origin and is 70 wide, leaving a 2-px gap. The
     * click-outside test in m_7467_ reuses these constants.
     */
    private static final int AUG_PANEL_X = -72;
    private static final int AUG_PANEL_Y = 30;
    private static final int AUG_PANEL_W = 70;
    private static final int AUG_PANEL_H = 100;
    private static final int ENERGY_X = 10;
    private static final int ENERGY_Y = 32;
    private static final int ENERGY_W = 14;
    private static final int ENERGY_H = 72;
    /**
     * Config panel starts at 178, 2 px past the 176-pixel width, and reaches 178 + 126 = 304.
     */
    private static final int CONFIG_X = 178;
    private static final int CONFIG_Y = 30;
    private static final int CONFIG_W = 126;
    private static final int CONFIG_H = 152;
    /**
     * The item and energy tabs share the same six side-mode buttons; currentMode decides which
     * setting they show.
     */
    private static final int TAB_ITEM = 0;
    private static final int TAB_ENERGY = 1;
    private static final int TAB_CONTROL = 2;
    private static final int TAB_DUST = 3;
    /**
     * Five rows per page on a 20-px pitch; rows are drawn 18 px tall, leaving a 2-px gap.
     */
    private static final int DUST_ROWS = 5;
    private static final int DUST_ROWS_Y = 36;
    private static final int DUST_ROW_H = 20;
    /**
     * Setup does not reset these fields, so the open panel, tab and page survive a rebuild of the
     * widgets.
     */
    private int configTab = TAB_ITEM;
    private boolean configOpen = false;
    private int dustPage = 0;
    /**
     * configWidgets holds every widget of the right-hand panel. The other three lists are subsets
     * of it that updateConfigVisibility narrows to one tab.
     */
    private final List<AbstractWidget> configWidgets = new ArrayList<>();
    private final List<AbstractWidget> itemWidgets = new ArrayList<>();
    private final List<AbstractWidget> controlWidgets = new ArrayList<>();
    private final List<AbstractWidget> dustWidgets = new ArrayList<>();
    /**
     * Kept in a field so render can replace its tooltip each frame.
     */
    private FlatButton startStop;

    /**
     * The 176 x 208 size set here is the width and height that the drawing and layout code below
     * measure from.
     */
    public OrePulverizerScreen(OrePulverizerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 176;
        f_97727_ = 208;
    }

    /**
     * Builds all widgets at absolute positions from the current screen origin (f_97735_,
     * f_97736_), so their positions are fixed until setup runs again.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The lists are cleared first so that another run of setup does not keep widgets from the
        // earlier run in the visibility lists.
        configWidgets.clear();
        itemWidgets.clear();
        controlWidgets.clear();
        dustWidgets.clear();

        // Label and colour are suppliers, so the same button shows start or stop as the menu's
        // active flag changes.
        startStop = new FlatButton(f_97735_ + 116, f_97736_ + 5, 54, 16,
                () -> tr(f_97732_.isActive() ? "stop" : "start"),
                () -> f_97732_.isActive() ? ORANGE : TEAL,
                b -> press(OrePulverizerMenu.BTN_TOGGLE_ACTIVE));
        m_142416_(startStop);

        // This button and ejectControl both send BTN_TOGGLE_EJECT and both read isAutoEject, so
        // they always show the same state.
        FlatButton eject = new FlatButton(f_97735_ + 76, f_97736_ + 91, 52, 16,
                () -> tr(f_97732_.isAutomationAllowed() ? "eject" : "locked"),
                () -> !f_97732_.isAutomationAllowed() ? RED : (f_97732_.isAutoEject() ? TEAL : OFF_GRAY),
                b -> press(OrePulverizerMenu.BTN_TOGGLE_EJECT));
        eject.m_257544_(Tooltip.m_257550_(tr("tip.eject")));
        m_142416_(eject);

        // Placed 2 px past the screen's right edge, at the top of the config panel's column;
        // toggling it must refresh visibility, or the panel widgets would keep their old state.
        FlatButton io = new FlatButton(f_97735_ + f_97726_ + 2, f_97736_ + 6, 24, 20,
                () -> tr("io"), () -> configOpen ? TEAL : TEXT_DIM, b -> {
                    configOpen = !configOpen;
                    updateConfigVisibility();
                });
        io.m_257544_(Tooltip.m_257550_(tr("tip.io")));
        m_142416_(io);

        int tabY = f_97736_ + CONFIG_Y + 4;
        // Four 29-wide tabs on a 30-px step, at offsets 3, 33, 63 and 93. The last one ends at
        // 122, inside the 126-wide panel.
        FlatButton itemsTab = new FlatButton(f_97735_ + CONFIG_X + 3, tabY, 29, 14,
                () -> tr("tab.item"), () -> configTab == TAB_ITEM ? TEAL : OFF_GRAY, b -> {configTab = TAB_ITEM; updateConfigVisibility();}).compact();
        FlatButton energyTab = new FlatButton(f_97735_ + CONFIG_X + 33, tabY, 29, 14,
                () -> tr("tab.energy"), () -> configTab == TAB_ENERGY ? ORANGE : OFF_GRAY, b -> {configTab = TAB_ENERGY; updateConfigVisibility();}).compact();
        FlatButton controlTab = new FlatButton(f_97735_ + CONFIG_X + 63, tabY, 29, 14,
                () -> tr("tab.control"), () -> configTab == TAB_CONTROL ? TEAL : OFF_GRAY, b -> {configTab = TAB_CONTROL; updateConfigVisibility();}).compact();
        FlatButton dustTab = new FlatButton(f_97735_ + CONFIG_X + 93, tabY, 29, 14,
                () -> tr("tab.dust"), () -> configTab == TAB_DUST ? BLUE : OFF_GRAY, b -> {configTab = TAB_DUST; updateConfigVisibility();}).compact();
        itemsTab.m_257544_(Tooltip.m_257550_(tr("tip.tab.item")));
        energyTab.m_257544_(Tooltip.m_257550_(tr("tip.tab.energy")));
        controlTab.m_257544_(Tooltip.m_257550_(tr("tip.tab.control")));
        dustTab.m_257544_(Tooltip.m_257550_(tr("tip.tab.dust")));
        configWidgets.add(m_142416_(itemsTab));
        configWidgets.add(m_142416_(energyTab));
        configWidgets.add(m_142416_(controlTab));
        configWidgets.add(m_142416_(dustTab));

        // One button per side at a row pitch of 18 px. Its label and colour come from currentMode
        // on every frame, so the same buttons serve both the item and energy tabs.
        for (int i = 0; i < PulverizerSide.values().length; i++) {
            final int side = i;
            FlatButton modeButton = new FlatButton(f_97735_ + CONFIG_X + CONFIG_W - 47, f_97736_ + CONFIG_Y + 24 + i * 18, 41, 16,
                    () -> Component.m_237113_(modeLabel(currentMode(side))), () -> modeColor(currentMode(side)),
                    b -> press((configTab == TAB_ENERGY ? OrePulverizerMenu.BTN_ENERGY_SIDE_BASE : OrePulverizerMenu.BTN_ITEM_SIDE_BASE) + side));
            modeButton.m_257544_(Tooltip.m_257550_(tr("tip.mode")));
            itemWidgets.add(modeButton);
            configWidgets.add(m_142416_(modeButton));
        }

        int controlWidth = 110;
        // Control-tab buttons form one column of 16-px buttons on a 20-px pitch, at offsets 28,
        // 48, 68 and 88 below CONFIG_Y.
        FlatButton autoStart = new FlatButton(f_97735_ + CONFIG_X + 8, f_97736_ + CONFIG_Y + 28, controlWidth, 16,
                () -> tr(!f_97732_.isAutomationAllowed() ? "autostart.locked"
                        : f_97732_.isAutoStart() ? "autostart.on" : "autostart.off"),
                () -> !f_97732_.isAutomationAllowed() ? RED : (f_97732_.isAutoStart() ? TEAL : OFF_GRAY), b -> press(OrePulverizerMenu.BTN_TOGGLE_AUTO_START));
        autoStart.m_257544_(Tooltip.m_257550_(tr("tip.autostart")));
        controlWidgets.add(autoStart);
        configWidgets.add(m_142416_(autoStart));
        // The redstone mode label is a plain string passed as an argument into the "redstone"
        // translation.
        FlatButton redstone = new FlatButton(f_97735_ + CONFIG_X + 8, f_97736_ + CONFIG_Y + 48, controlWidth, 16,
                () -> tr("redstone", redstoneLabel(f_97732_.getRedstoneMode())),
                () -> redstoneColor(f_97732_.getRedstoneMode()), b -> press(OrePulverizerMenu.BTN_CYCLE_REDSTONE));
        redstone.m_257544_(Tooltip.m_257550_(tr("tip.redstone")));
        controlWidgets.add(redstone);
        configWidgets.add(m_142416_(redstone));
        FlatButton ejectControl = new FlatButton(f_97735_ + CONFIG_X + 8, f_97736_ + CONFIG_Y + 68, controlWidth, 16,
                () -> tr(!f_97732_.isAutomationAllowed() ? "eject.locked"
                        : f_97732_.isAutoEject() ? "eject.on" : "eject.off"),
                () -> !f_97732_.isAutomationAllowed() ? RED : (f_97732_.isAutoEject() ? TEAL : OFF_GRAY), b -> press(OrePulverizerMenu.BTN_TOGGLE_EJECT));
        ejectControl.m_257544_(Tooltip.m_257550_(tr("tip.eject.control")));
        controlWidgets.add(ejectControl);
        configWidgets.add(m_142416_(ejectControl));
        // Comparator is the only control button whose accent never changes; it always stays BLUE.
        FlatButton comparator = new FlatButton(f_97735_ + CONFIG_X + 8, f_97736_ + CONFIG_Y + 88, controlWidth, 16,
                () -> tr("comparator", comparatorLabel(f_97732_.getComparatorMode())), () -> BLUE, b -> press(OrePulverizerMenu.BTN_CYCLE_COMPARATOR));
        comparator.m_257544_(Tooltip.m_257550_(tr("tip.comparator")));
        controlWidgets.add(comparator);
        configWidgets.add(m_142416_(comparator));

        // Only the row number is fixed per widget; each row finds its item from dustPage, so five
        // widgets serve every page.
        for (int i = 0; i < DUST_ROWS; i++) {
            DustRow row = new DustRow(f_97735_ + CONFIG_X + 6, f_97736_ + CONFIG_Y + DUST_ROWS_Y + i * DUST_ROW_H, CONFIG_W - 12, DUST_ROW_H - 2, i);
            dustWidgets.add(row);
            configWidgets.add(m_142416_(row));
        }
        // Both handlers clamp the page themselves, and the accent turns grey at either end of the
        // range to show there is no further page.
        FlatButton prev = new FlatButton(f_97735_ + CONFIG_X + 6, f_97736_ + CONFIG_Y + CONFIG_H - 16, 24, 12,
                () -> Component.m_237113_("<"), () -> dustPage > 0 ? BLUE : OFF_GRAY, b -> {if (dustPage > 0) dustPage--;}).compact();
        FlatButton next = new FlatButton(f_97735_ + CONFIG_X + CONFIG_W - 30, f_97736_ + CONFIG_Y + CONFIG_H - 16, 24, 12,
                () -> Component.m_237113_(">"), () -> dustPage < maxDustPage() ? BLUE : OFF_GRAY, b -> {if (dustPage < maxDustPage()) dustPage++;}).compact();
        dustWidgets.add(prev);
        dustWidgets.add(next);
        configWidgets.add(m_142416_(prev));
        configWidgets.add(m_142416_(next));
        // Applies the current open and tab state to the new widgets; without this call they would
        // all start visible.
        updateConfigVisibility();
    }

    /**
     * The general loop must run first, because the three tab loops overwrite it for their own
     * widgets. Tab buttons are only in configWidgets, so they show whenever the panel is open.
     */
    private void updateConfigVisibility() {
        for (AbstractWidget widget : configWidgets) {
            widget.f_93624_ = configOpen;
        }
        for (AbstractWidget widget : itemWidgets) {
            widget.f_93624_ = configOpen && (configTab == TAB_ITEM || configTab == TAB_ENERGY);
        }
        for (AbstractWidget widget : controlWidgets) {
            widget.f_93624_ = configOpen && configTab == TAB_CONTROL;
        }
        for (AbstractWidget widget : dustWidgets) {
            widget.f_93624_ = configOpen && configTab == TAB_DUST;
        }
    }

    /**
     * Last valid page index. With 11 candidates it is (11 - 1) / 5 = 2, so there are three pages;
     * with 0 candidates it is -1 / 5 = 0 in integer division, and max keeps it at 0.
     */
    private int maxDustPage() {
        return Math.max(0, (f_97732_.getDustCandidates().size() - 1) / DUST_ROWS);
    }

    // Sends a menu button click with the given id to the server.
    private void press(int id) {
        // Does nothing if the client or its game-mode handler is missing; the menu's container id
        // tells the server which menu the id belongs to.
        if (f_96541_ != null && f_96541_.f_91072_ != null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    /**
     * Which setting a side button shows depends only on the open tab; the control and dust tabs
     * fall through to item modes, but those buttons are hidden then.
     */
    private IoMode currentMode(int side) {
        return configTab == TAB_ENERGY ? f_97732_.getEnergyMode(side) : f_97732_.getItemMode(side);
    }

    /**
     * Every key is prefixed, so "tip.eject" looks up "gui.dustforge.tip.eject".
     */
    private static Component tr(String key, Object... args) {
        return Component.m_237110_("gui.dustforge." + key, args);
    }

    /**
     * Plain-string form, used for text drawing and for labels nested as arguments inside other
     * translations.
     */
    private static String trs(String key, Object... args) {
        return tr(key, args).getString();
    }

    private static String modeLabel(IoMode mode) {
        return switch (mode) {
            case NONE -> trs("mode.off");
            case INPUT -> trs("mode.in");
            case OUTPUT -> trs("mode.out");
            case BOTH -> trs("mode.both");
        };
    }

    private static int modeColor(IoMode mode) {
        return switch (mode) {
            case NONE -> OFF_GRAY;
            case INPUT -> BLUE;
            case OUTPUT -> ORANGE;
            case BOTH -> TEAL;
        };
    }

    private static String redstoneLabel(RedstoneMode mode) {
        return switch (mode) {
            case IGNORE -> trs("redstone.off");
            case REQUIRE_SIGNAL -> trs("redstone.signal");
            case REQUIRE_NO_SIGNAL -> trs("redstone.no_signal");
        };
    }

    /**
     * Both active redstone modes share RED, and only IGNORE is shown grey.
     */
    private static int redstoneColor(RedstoneMode mode) {
        return mode == RedstoneMode.IGNORE ? OFF_GRAY : RED;
    }

    /**
     * 999 gives "999 FE", 1500 gives "1.5k FE", and 2,500,000 gives "2.50M FE"; Locale.ROOT keeps
     * the decimal point fixed.
     */
    private static String formatEnergy(int energy) {
        if (energy >= 1_000_000) return String.format(Locale.ROOT, "%.2fM FE", energy / 1_000_000.0);
        if (energy >= 1_000) return String.format(Locale.ROOT, "%.1fk FE", energy / 1_000.0);
        return energy + " FE";
    }

    private static String comparatorLabel(ComparatorMode mode) {
        return switch (mode) {
            case OUTPUT -> trs("comp.output");
            case INPUT -> trs("comp.input");
            case ENERGY -> trs("comp.energy");
            case PROGRESS -> trs("comp.progress");
        };
    }

    private static String tierName(MachineTier tier) {
        return switch (tier) {
            case BASIC -> trs("tier.basic");
            case ADVANCED -> trs("tier.advanced");
            case ELITE -> trs("tier.elite");
        };
    }

    private static int tierColor(MachineTier tier) {
        return switch (tier) {
            case BASIC -> ORANGE;
            case ADVANCED -> BLUE;
            case ELITE -> 0xFFC58CFF;
        };
    }

    /**
     * Takes tenths of a percent: 125 gives "12.5%".
     */
    private static String percent(int permille) {
        return String.format(Locale.ROOT, "%.1f%%", permille / 10.0);
    }

    /**
     * Four stacked fills leave a 1-px black edge, a 2-px white band on the top and left, and a
     * 2-px grey band on the bottom and right around the light body.
     */
    private static void vanillaPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFFFFFFF);
        g.m_280509_(x + 3, y + 3, x + w - 1, y + h - 1, 0xFF555555);
        g.m_280509_(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFC6C6C6);
    }

    /**
     * An 18 x 18 base with dark 1-px top and left edges and white bottom and right edges; the
     * inner 16 x 16 keeps the base colour.
     */
    private static void vanillaSlot(GuiGraphics g, int sx, int sy) {
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
        g.m_280509_(sx - 1, sy - 1, sx + 16, sy, 0xFF373737);
        g.m_280509_(sx - 1, sy - 1, sx, sy + 16, 0xFF373737);
        g.m_280509_(sx, sy + 16, sx + 17, sy + 17, 0xFFFFFFFF);
        g.m_280509_(sx + 16, sy, sx + 17, sy + 17, 0xFFFFFFFF);
    }

    /**
     * A 1-px dark border around a 16 x 16 cell, matching the 18 x 18 hover boxes used in
     * renderCustomTooltips.
     */
    private static void modernSlot(GuiGraphics g, int sx, int sy) {
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, BG_DARK);
        g.m_280509_(sx, sy, sx + 16, sy + 16, SLOT_BG);
    }

    /**
     * Nested fills: a 1-px dark outline, a 1-px border colour, then the fill inset by 2.
     */
    private static void frame(GuiGraphics g, int x, int y, int w, int h, int fill) {
        g.m_280509_(x, y, x + w, y + h, BG_DARK);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BORDER);
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, fill);
    }

    /**
     * Cells are placed on a grid of AUG_COLS columns from the menu's constants: slot i sits in
     * column i % AUG_COLS and row i / AUG_COLS, the same positions the hover code uses.
     */
    private void drawAugmentPanel(GuiGraphics g, int x, int y) {
        int px = x + AUG_PANEL_X;
        int py = y + AUG_PANEL_Y;
        frame(g, px, py, AUG_PANEL_W, AUG_PANEL_H, PANEL);
        g.m_280509_(px + 4, py + 4, px + AUG_PANEL_W - 4, py + 18, PANEL_LIGHT);
        g.m_280509_(px + 4, py + 17, px + AUG_PANEL_W - 4, py + 18, BORDER);
        g.m_280056_(f_96547_, trs("augments"), px + 8, py + 7, TEAL, false);
        // Only the first count cells are usable; the rest up to MAX_AUGMENT_SLOTS are drawn as
        // locked.
        int count = f_97732_.getAugmentCount();
        for (int i = 0; i < OrePulverizerBlockEntity.MAX_AUGMENT_SLOTS; i++) {
            int cx = x + OrePulverizerMenu.AUG_X0 + (i % OrePulverizerMenu.AUG_COLS) * OrePulverizerMenu.AUG_STEP;
            int cy = y + OrePulverizerMenu.AUG_Y0 + (i / OrePulverizerMenu.AUG_COLS) * OrePulverizerMenu.AUG_STEP;
            if (i < count) {
                modernSlot(g, cx, cy);
                // Menu slot getAugmentStart() + i is checked, and an empty usable cell gets a "+"
                // hint.
                if (f_97732_.m_38853_(f_97732_.getAugmentStart() + i).m_7993_().m_41619_()) {
                    g.m_280137_(f_96547_, "+", cx + 8, cy + 4, 0xFF4D5C68);
                }
            } else {
                // Locked cells get a darker fill and an "x" instead of a slot.
                g.m_280509_(cx - 1, cy - 1, cx + 17, cy + 17, BG_DARK);
                g.m_280509_(cx, cy, cx + 16, cy + 16, 0xFF141C22);
                g.m_280137_(f_96547_, "x", cx + 8, cy + 4, 0xFF3C4954);
            }
        }
        // Centred at px + 35, half of the 70-pixel panel width.
        g.m_280137_(f_96547_, trs("slots_count", count, OrePulverizerBlockEntity.MAX_AUGMENT_SLOTS), px + 35, py + AUG_PANEL_H - 14, TEXT_DIM);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_; int y = f_97736_; MachineTier tier = f_97732_.getTier();
        // Starts at y + 108 and is 208 - 108 = 100 tall, reaching the bottom of the screen.
        vanillaPanel(g, x, y + MACHINE_H - 4, f_97726_, f_97727_ - (MACHINE_H - 4));
        // Three rows of nine inventory slots on an 18-px pitch, then the nine-slot hotbar.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) vanillaSlot(g, x + 8 + c * 18, y + OrePulverizerMenu.PLAYER_INV_Y + r * 18);
        for (int c = 0; c < 9; c++) vanillaSlot(g, x + 8 + c * 18, y + OrePulverizerMenu.HOTBAR_Y);
        frame(g, x, y, f_97726_, MACHINE_H, PANEL);

        g.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 22, PANEL_LIGHT);
        // Bottom stripe of the title bar. When active it uses TEAL_DARK; otherwise it uses the
        // tier colour with its alpha replaced, for example ELITE 0xFFC58CFF becomes 0xAAC58CFF.
        g.m_280509_(x + 4, y + 21, x + f_97726_ - 4, y + 22, f_97732_.isActive() ? TEAL_DARK : (tierColor(tier) & 0x00FFFFFF) | 0xAA000000);
        // 5 x 5 status lamp; the pulse at the end of this method draws a 7 x 7 square around it.
        g.m_280509_(x + 108, y + 11, x + 113, y + 16, f_97732_.isActive() ? TEAL : 0xFF7A8794);
        g.m_280509_(x + 4, y + 26, x + f_97726_ - 4, y + MACHINE_H - 4, PANEL_INSET);

        int ex = x + ENERGY_X; int ey = y + ENERGY_Y;
        g.m_280509_(ex, ey, ex + ENERGY_W, ey + ENERGY_H, BG_DARK); g.m_280509_(ex + 1, ey + 1, ex + ENERGY_W - 1, ey + ENERGY_H - 1, 0xFF16242C);
        // Fills the 70-pixel inner height in proportion to stored energy: 5000 of 20000 gives
        // floor(17.5) = 17 px, grown up from the bottom. The clamp keeps the result within 0 to
        // 70.
        int innerH = ENERGY_H - 2; int fillH = (int) Math.floor(innerH * (double) f_97732_.getEnergy() / f_97732_.getEnergyCapacity()); fillH = Math.max(0, Math.min(innerH, fillH));
        if (fillH > 0) g.m_280509_(ex + 1, ey + ENERGY_H - 1 - fillH, ex + ENERGY_W - 1, ey + ENERGY_H - 1, TEAL_DARK);
        // Four marks at 70 / 5 = 14 px steps, at ey + 15, 29, 43 and 57, each 1 px tall.
        for (int i = 1; i < 5; i++) g.m_280509_(ex + 1, ey + 1 + i * (innerH / 5), ex + ENERGY_W - 1, ey + 2 + i * (innerH / 5), 0x55000000);

        modernSlot(g, x + OrePulverizerMenu.INPUT_X, y + OrePulverizerMenu.INPUT_Y);
        modernSlot(g, x + OrePulverizerMenu.OUTPUT_X, y + OrePulverizerMenu.OUTPUT_Y);
        modernSlot(g, x + OrePulverizerMenu.SECONDARY_X, y + OrePulverizerMenu.SECONDARY_Y);
        // Slot 2, the secondary output, shows a "%" hint while empty.
        if (f_97732_.m_38853_(2).m_7993_().m_41619_()) g.m_280137_(f_96547_, "%", x + OrePulverizerMenu.SECONDARY_X + 8, y + OrePulverizerMenu.SECONDARY_Y + 4, 0xFF4D5C68);
        drawAugmentPanel(g, x, y);

        // Progress bar is 44 x 6 with a 42 x 4 inner track.
        int px = x + 80; int py = y + 49;
        g.m_280509_(px, py, px + 44, py + 6, BG_DARK);
        g.m_280509_(px + 1, py + 1, px + 43, py + 5, 0xFF16242C);
        // 50 of 200 gives floor(10.5) = 10 px, clamped to 0 to 42.
        int progressW = (int) Math.floor(42.0 * f_97732_.getProgress() / f_97732_.getProcessTime());
        progressW = Math.max(0, Math.min(42, progressW));
        if (progressW > 0) g.m_280509_(px + 1, py + 1, px + 1 + progressW, py + 5, ORANGE);
        // Glow and pulse only animate while the machine is both active and partway through an
        // operation.
        if (f_97732_.isActive() && f_97732_.getProgress() > 0) {
            // With no world loaded, time stays 0 and the animation freezes at phase 0.
            long time = Minecraft.m_91087_().f_91073_ == null ? 0L : Minecraft.m_91087_().f_91073_.m_46467_();
            // Phase runs 0 to 7, moving the 2-px glow 5 px per step from px + 3 to px + 38.
            int phase = (int) ((time + (long) (partialTick * 10.0F)) % 8L);
            int glowX = px + 3 + Math.min(39, phase * 5);
            g.m_280509_(glowX, py + 1, Math.min(px + 43, glowX + 2), py + 5, 0xFFFFFFFF);
            // 0.5 + 0.5·sin stays in 0 to 1, so pulse ranges 100 to 200 and is used as the alpha
            // byte over TEAL's colour.
            int pulse = (int) (100.0 + 100.0 * (0.5 + 0.5 * Math.sin((time + (double) partialTick) * 0.35)));
            g.m_280509_(x + 107, y + 10, x + 114, y + 17, (pulse << 24) | 0x58EFCF);
        }
        // Arrow i is bright when i·4 ≤ phase: phases 0–3 light one arrow, 4–7 two, and 8–11 all
        // three.
        int arrowPhase = (int) ((f_97732_.getProgress() + (long) (partialTick * 4.0F)) % 12L);
        for (int i = 0; i < 3; i++) {
            int ax = x + 76 + i * 8;
            int alpha = i * 4 <= arrowPhase ? 255 : 136;
            g.m_280509_(ax, y + 51, ax + 5, y + 52, (alpha << 24) | 0x58EFCF);
            g.m_280509_(ax + 4, y + 50, ax + 5, y + 53, (alpha << 24) | 0x58EFCF);
        }

        // Only the frame is drawn here; the config widgets are drawn on top of it later by the
        // super render call.
        if (configOpen) {
            frame(g, x + CONFIG_X, y + CONFIG_Y, CONFIG_W, CONFIG_H, PANEL);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Shrinks the title to fit 96 px: a width of 120 gives 0.8, and anything up to 96 stays
        // 1.0. max(1, …) avoids dividing by zero.
        float titleScale = Math.min(1.0F, 96.0F / Math.max(1, f_96547_.m_92852_(f_96539_)));
        // The pose is pushed before scaling and popped after, so the title's scale does not carry
        // over to the text drawn later.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(10.0F, 9.0F, 0.0F); g.m_280168_().m_85841_(titleScale, titleScale, 1.0F); g.m_280614_(f_96547_, f_96539_, 0, 0, TEXT, false); g.m_280168_().m_85849_();
        g.m_280137_(f_96547_, trs("input"), 64, 32, TEXT_DIM);
        g.m_280137_(f_96547_, trs("output"), 140, 32, TEXT_DIM);
        // Three states: stopped, active but idle ("waiting"), and active with progress
        // ("processing").
        String status = trs(f_97732_.isActive() ? (f_97732_.getProgress() > 0 ? "status.processing" : "status.waiting") : "status.stopped");
        g.m_280137_(f_96547_, status, 102, 61, f_97732_.isActive() ? TEAL : OFF_GRAY);
        g.m_280137_(f_96547_, trs("rate", String.format(Locale.ROOT, "%.1f", f_97732_.getDustPerMinute())), 102, 70, TEAL);
        g.m_280137_(f_96547_, trs("multi", f_97732_.getMultiplier()), 64, 80, ORANGE);
        // Speed tier 0 shows the base label instead of a tier number.
        String speed = f_97732_.getSpeedTier() == 0 ? trs("speed.base") : trs("speed.tier", f_97732_.getSpeedTier());
        g.m_280137_(f_96547_, trs("speed", speed), 140, 80, ORANGE);
        g.m_280614_(f_96547_, f_169604_, 8, 114, 0xFF404040, false);
        // The panel text below is drawn only while the config panel is open.
        if (!configOpen) return;
        PulverizerSide[] sides = PulverizerSide.values();
        if (configTab == TAB_ITEM || configTab == TAB_ENERGY) {
            // Side names sit 3 px below each mode button's top, on the same 18-px pitch.
            for (int i = 0; i < sides.length; i++) g.m_280056_(f_96547_, sideShortName(sides[i]), CONFIG_X + 8, CONFIG_Y + 27 + i * 18, TEXT_DIM, false);
        } else if (configTab == TAB_CONTROL) {
            // Info lines start at offset 112, below the last control button, which ends at 88 + 16
            // = 104.
            MachineTier tier = f_97732_.getTier(); g.m_280056_(f_96547_, trs("tier_line", tier.romanLevel(), tierName(tier)), CONFIG_X + 8, CONFIG_Y + 112, tierColor(tier), false);
            g.m_280056_(f_96547_, trs("per_op", formatEnergy(f_97732_.getEnergyPerOperation())), CONFIG_X + 8, CONFIG_Y + 123, TEXT, false);
            g.m_280056_(f_96547_, trs("bonus", percent(f_97732_.getInfoValue())), CONFIG_X + 8, CONFIG_Y + 134, TEXT, false);
        } else {
            g.m_280056_(f_96547_, trs("variant_title"), CONFIG_X + 8, CONFIG_Y + 24, TEXT_DIM, false);
            List<Item> candidates = f_97732_.getDustCandidates();
            // With no candidates, four help lines are shown in place of the rows and the page
            // counter.
            if (candidates.isEmpty()) {
                g.m_280056_(f_96547_, trs("variant_help.1"), CONFIG_X + 8, CONFIG_Y + 46, TEXT, false);
                g.m_280056_(f_96547_, trs("variant_help.2"), CONFIG_X + 8, CONFIG_Y + 58, TEXT, false);
                g.m_280056_(f_96547_, trs("variant_help.3"), CONFIG_X + 8, CONFIG_Y + 70, TEXT, false);
                g.m_280056_(f_96547_, trs("variant_help.4"), CONFIG_X + 8, CONFIG_Y + 82, TEXT, false);
            } else {
                // Clamped again here because the list can shrink between frames; with 11
                // candidates on page 0 the counter reads "1/3".
                int page = Math.min(dustPage, maxDustPage());
                String pageText = (page + 1) + "/" + (maxDustPage() + 1);
                g.m_280137_(f_96547_, pageText, CONFIG_X + CONFIG_W / 2, CONFIG_Y + CONFIG_H - 14, TEXT_DIM);
            }
        }
    }

    private static String sideShortName(PulverizerSide side) {
        return switch (side) {
            case FRONT -> trs("side.front");
            case BACK -> trs("side.back");
            case LEFT -> trs("side.left");
            case RIGHT -> trs("side.right");
            case TOP -> trs("side.top");
            case BOTTOM -> trs("side.bottom");
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        dustPage = Math.max(0, Math.min(dustPage, maxDustPage()));
        // The start/stop tooltip follows the running state, as its label does.
        startStop.m_257544_(Tooltip.m_257550_(tr(f_97732_.isActive() ? "tip.stop" : "tip.start")));
        // Custom tooltips come last so they draw over everything that the super call and the
        // standard tooltip call render.
        m_280273_(g); super.m_88315_(g, mouseX, mouseY, partialTick); m_280072_(g, mouseX, mouseY); renderCustomTooltips(g, mouseX, mouseY);
    }

    /**
     * Checks hover areas in a fixed order and shows only the first match: energy bar, progress
     * bar, the three machine slots, augment cells, then dust rows.
     */
    private void renderCustomTooltips(GuiGraphics g, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        int ex = x + ENERGY_X;
        int ey = y + ENERGY_Y;
        if (mouseX >= ex && mouseX < ex + ENERGY_W && mouseY >= ey && mouseY < ey + ENERGY_H) {
            // Rounded stored percentage: 5000 of 20000 gives 25.
            int percent = (int) Math.round(100.0 * f_97732_.getEnergy() / f_97732_.getEnergyCapacity());
            g.m_280666_(f_96547_, List.of(
                    tr("tip.energy", formatEnergy(f_97732_.getEnergy())),
                    tr("tip.capacity", formatEnergy(f_97732_.getEnergyCapacity())),
                    tr("tip.stored", percent + "%"),
                    tr("tip.maxinput", f_97732_.getMaxReceive())), mouseX, mouseY);
            return;
        }

        int px = x + 80;
        int py = y + 49;
        if (mouseX >= px && mouseX < px + 44 && mouseY >= py && mouseY < py + 6) {
            int progress = f_97732_.getProgress();
            int max = f_97732_.getProcessTime();
            // max(1, max) avoids dividing by zero when the process time is 0.
            int pct = (int) Math.round(100.0 * progress / Math.max(1, max));
            // Average power is energy per operation divided by the process time, for example 4000
            // / 200 = 20.
            g.m_280666_(f_96547_, List.of(
                    tr("tip.processing", pct + "%"),
                    tr("tip.time", progress, max),
                    tr("tip.basetime", f_97732_.getBaseProcessTime()),
                    tr("tip.perop", formatEnergy(f_97732_.getEnergyPerOperation())),
                    tr("tip.avgpower", Math.round((double) f_97732_.getEnergyPerOperation() / Math.max(1, max))),
                    tr("tip.output", f_97732_.getDisplayYield(), String.format(Locale.ROOT, "%.1f", f_97732_.getDustPerMinute()))), mouseX, mouseY);
            return;
        }

        // Slot hints appear only while the matching slot (0 input, 1 output, 2 secondary) is
        // empty.
        if (hover(mouseX, mouseY, x + OrePulverizerMenu.INPUT_X - 1, y + OrePulverizerMenu.INPUT_Y - 1, 18, 18) && f_97732_.m_38853_(0).m_7993_().m_41619_()) {
            g.m_280666_(f_96547_, List.of(tr("tip.input.title"), tr("tip.input.1"), tr("tip.input.2")), mouseX, mouseY);
            return;
        }
        if (hover(mouseX, mouseY, x + OrePulverizerMenu.OUTPUT_X - 1, y + OrePulverizerMenu.OUTPUT_Y - 1, 18, 18) && f_97732_.m_38853_(1).m_7993_().m_41619_()) {
            g.m_280666_(f_96547_, List.of(tr("tip.output.title"), tr("tip.output.1"), tr("tip.output.chance", percent(f_97732_.getInfoValue())), tr("tip.output.3")), mouseX, mouseY);
            return;
        }
        if (hover(mouseX, mouseY, x + OrePulverizerMenu.SECONDARY_X - 1, y + OrePulverizerMenu.SECONDARY_Y - 1, 18, 18) && f_97732_.m_38853_(2).m_7993_().m_41619_()) {
            g.m_280666_(f_96547_, List.of(tr("tip.trace.title"), tr("tip.trace.1"), tr("tip.trace.2")), mouseX, mouseY);
            return;
        }
        for (int i = 0; i < OrePulverizerBlockEntity.MAX_AUGMENT_SLOTS; i++) {
            int cx = x + OrePulverizerMenu.AUG_X0 + (i % OrePulverizerMenu.AUG_COLS) * OrePulverizerMenu.AUG_STEP;
            int cy = y + OrePulverizerMenu.AUG_Y0 + (i / OrePulverizerMenu.AUG_COLS) * OrePulverizerMenu.AUG_STEP;
            if (hover(mouseX, mouseY, cx - 1, cy - 1, 18, 18)) {
                // Cells past the unlocked count always show the locked text, whatever the menu
                // holds in them.
                if (i >= f_97732_.getAugmentCount()) {
                    g.m_280666_(f_96547_, List.of(tr("tip.locked.title"), tr("tip.locked.1"), tr("tip.locked.2")), mouseX, mouseY);
                    return;
                }
                if (f_97732_.m_38853_(f_97732_.getAugmentStart() + i).m_7993_().m_41619_()) {
                    List<Component> lines = new ArrayList<>();
                    lines.add(tr("tip.augslot.title"));
                    lines.add(tr("tip.augslot.1"));
                    lines.add(tr("tip.augslot.2"));
                    g.m_280666_(f_96547_, lines, mouseX, mouseY);
                    return;
                }
            }
        }

        // Dust-row tooltips apply only when the dust tab is actually showing.
        if (!configOpen || configTab != TAB_DUST) {
            return;
        }
        List<Item> candidates = f_97732_.getDustCandidates();
        for (int i = 0; i < DUST_ROWS; i++) {
            // Index into the full candidate list: page 2, row 3 gives 2·5 + 3 = 13.
            int idx = dustPage * DUST_ROWS + i;
            // Rows after the first empty one are also past the end, so the search stops here.
            if (idx >= candidates.size()) {
                return;
            }
            int rx = x + CONFIG_X + 6;
            int ry = y + CONFIG_Y + DUST_ROWS_Y + i * DUST_ROW_H;
            if (hover(mouseX, mouseY, rx, ry, CONFIG_W - 12, DUST_ROW_H - 2)) {
                Item item = candidates.get(idx);
                // Shows "?" if the registry returns no key for the item.
                ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
                List<Component> lines = new ArrayList<>();
                lines.add(new ItemStack(item).m_41786_());
                lines.add(Component.m_237113_(key == null ? "?" : key.toString()));
                lines.add(tr(idx == f_97732_.getSelectedDustIndex() ? "tip.dust.selected" : "tip.dust.click"));
                g.m_280666_(f_96547_, lines, mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Half-open box: x = 10 with w = 18 covers 10 to 27.
     */
    private static boolean hover(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    // Clicks on the augment panel or the config panel don't count as outside the screen.
    @Override
    protected boolean m_7467_(double mouseX, double mouseY, int left, int top, int button) {
        boolean outside = super.m_7467_(mouseX, mouseY, left, top, button);
        // Augment region spans left − 72 to left with inclusive bounds, and top + 30 to top + 130.
        if (outside && mouseX >= left + AUG_PANEL_X && mouseX <= left
                && mouseY >= top + AUG_PANEL_Y && mouseY <= top + AUG_PANEL_Y + AUG_PANEL_H) {
            return false;
        }
        // Config region spans from the screen's right edge to left + 304, and from top down to top
        // + 182, so the io button above the panel frame is included.
        if (outside && mouseX >= left + f_97726_ && mouseX <= left + CONFIG_X + CONFIG_W
                && mouseY >= top && mouseY <= top + CONFIG_Y + CONFIG_H) {
            return false;
        }
        return outside;
    }

    /**
     * A row button whose item comes from dustPage and its fixed row number. Rows past the end of
     * the list draw nothing and ignore clicks.
     */
    private class DustRow extends Button {
        private final int row;

        DustRow(int x, int y, int width, int height, int row) {
            // The press handler passed here does nothing; the override below sends the selection
            // itself.
            super(x, y, width, height, Component.m_237119_(), b -> {}, f_252438_);
            this.row = row;
        }

        private int index() {
            return dustPage * DUST_ROWS + row;
        }

        @Override
        public void m_5691_() {
            // Clicks on rows past the list end are dropped, so no out-of-range index reaches the
            // server.
            if (index() < f_97732_.getDustCandidates().size()) {
                OrePulverizerScreen.this.press(OrePulverizerMenu.BTN_SELECT_DUST_BASE + index());
            }
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            List<Item> candidates = f_97732_.getDustCandidates();
            int idx = index();
            if (idx >= candidates.size()) {
                return;
            }
            Item item = candidates.get(idx);
            boolean selected = idx == f_97732_.getSelectedDustIndex();
            boolean hover = m_274382_();
            // The border highlights on hover or when selected, using TEAL for the selected row and
            // BLUE otherwise.
            int accent = selected ? TEAL : BLUE;
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, BG_DARK);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, selected || hover ? accent : BORDER);
            g.m_280509_(m_252754_() + 2, m_252907_() + 2, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 2, selected ? 0xFF1B3A38 : (hover ? 0xFF24363F : PANEL_LIGHT));
            // The 16-pixel item icon sits 3 px in and 1 px down inside the 18-pixel row.
            g.m_280203_(new ItemStack(item), m_252754_() + 3, m_252907_() + 1);

            Font f = Minecraft.m_91087_().f_91062_;
            String ns = DustResolver.namespace(item);
            // The name is cut to the row width minus 26, leaving room for the icon at offset 22
            // and a small margin.
            String name = f.m_92834_(DustResolver.modName(ns), f_93618_ - 26);
            // (18 − 8) / 2 = 5 centres the 8-pixel text vertically.
            g.m_280056_(f, name, m_252754_() + 22, m_252907_() + (f_93619_ - 8) / 2, selected ? TEAL : (hover ? 0xFFFFFFFF : TEXT), false);
        }
    }

    /**
     * A flat button whose label and accent come from suppliers read on every draw, so it follows
     * menu state without being rebuilt.
     */
    private static class FlatButton extends Button {
        private final Supplier<Component> label;
        private final IntSupplier accent;
        private boolean compact = false;

        FlatButton(int x, int y, int width, int height, Supplier<Component> label,
                   IntSupplier accent, OnPress onPress) {
            // The stored message is empty because the label is drawn by this class's own render
            // method.
            super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
            this.label = label;
            this.accent = accent;
        }

        /**
         * Returns this so it can be chained right after the constructor.
         */
        FlatButton compact() {
            compact = true;
            return this;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hover = m_274382_();
            int a = accent.getAsInt();
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, BG_DARK);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1,
                    hover ? a : BORDER);
            g.m_280509_(m_252754_() + 2, m_252907_() + 2, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 2,
                    hover ? 0xFF24363F : PANEL_LIGHT);
            Font f = Minecraft.m_91087_().f_91062_;
            int centerX;
            // Compact buttons get a 1-px accent underline and centre the label over the full
            // width; others get a 2-px accent bar on the left.
            if (compact) {
                g.m_280509_(m_252754_() + 2, m_252907_() + f_93619_ - 3, m_252754_() + f_93618_ - 2, m_252907_() + f_93619_ - 2, a);
                centerX = m_252754_() + f_93618_ / 2;
            } else {
                g.m_280509_(m_252754_() + 3, m_252907_() + 3, m_252754_() + 5, m_252907_() + f_93619_ - 3, a);
                // Centres the label in the width right of the bar: a width of 54 gives x + 5 + 24
                // = x + 29.
                centerX = m_252754_() + 5 + (f_93618_ - 5) / 2;
            }
            // (16 − 8) / 2 = 4 from the top; compact labels move up 1 px to clear the underline.
            g.m_280653_(f, label.get(), centerX, m_252907_() + (f_93619_ - 8) / 2 - (compact ? 1 : 0),
                    hover ? 0xFFFFFFFF : a);
        }
    }
}
