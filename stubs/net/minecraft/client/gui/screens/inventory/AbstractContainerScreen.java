// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: the image box, its slots (items, clicks, tooltips) and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176, f_97727_ = 166, f_97735_, f_97736_;
    protected final T f_97732_;
    protected final Component f_169604_;
    /** Host: shift held for clicks; whether the last click counted as outside the screen (it would drop the carried stack). */
    public static boolean shiftDown;
    public boolean lastClickOutside;
    private Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        f_97732_ = menu;
        f_169604_ = Component.m_237115_("container.inventory");
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** Background, widgets, then (relative to the image) the slot items and the labels. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot s : f_97732_.f_38839_) g.m_280203_(s.m_7993_(), s.x, s.y);
        if (hoveredSlot != null) g.m_280509_(hoveredSlot.x, hoveredSlot.y, hoveredSlot.x + 16, hoveredSlot.y + 16, 0x80FFFFFF);
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0xFF404040, false);
        g.m_280614_(f_96547_, f_169604_, 8, f_97727_ - 94, 0xFF404040, false);
    }

    /** The hovered slot's item tooltip (from ItemStack's tooltip lines). */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.m_6657_())
            g.m_280666_(f_96547_, hoveredSlot.m_7993_().getTooltipLines(f_96541_.f_91073_), mouseX, mouseY);
    }

    protected boolean m_7467_(double mouseX, double mouseY, int left, int top, int button) {
        return mouseX < left || mouseY < top || mouseX >= left + f_97726_ || mouseY >= top + f_97727_;
    }

    private Slot slotAt(double mx, double my) {
        for (Slot s : f_97732_.f_38839_) {
            double x = mx - f_97735_ - s.x, y = my - f_97736_ - s.y;
            if (x >= -1 && y >= -1 && x < 17 && y < 17) return s;
        }
        return null;
    }

    /** Widgets first; then a slot click (shift = quick move), else a click outside the image box is recorded. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot s = slotAt(mouseX, mouseY);
        lastClickOutside = s == null && m_7467_(mouseX, mouseY, f_97735_, f_97736_, button);
        if (s != null && button == 0) {
            LocalPlayer p = f_96541_.f_91074_;
            ServerPlayer sp = p.server();
            click(f_97732_, s.index, p);
            if (sp != null && sp.containerMenu != null && sp.containerMenu.f_38840_ == f_97732_.f_38840_) {
                click(sp.containerMenu, s.index, sp);
                sp.syncMenu();
            }
        }
        return true;
    }

    /** The click runs on the client menu and, as the game sends it, on the server player's. */
    private static void click(AbstractContainerMenu menu, int index, Player p) {
        if (shiftDown) menu.quickMove(p, index);
        else menu.clicked(index, p);
    }

    @Override
    public boolean m_7043_() { return false; }
}
