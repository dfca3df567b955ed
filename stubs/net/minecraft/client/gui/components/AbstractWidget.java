// Stand-in for Minecraft 1.20.1's AbstractWidget: position, size, visibility, hover, focus and tooltip of a widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93624_ = true;
    public boolean active = true;
    public int f_93618_, f_93619_;
    private int x, y;
    private boolean hovered, focused;
    private Tooltip tooltip;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public boolean m_274382_() { return hovered; }

    public boolean m_93696_() { return focused; }

    public void m_257544_(Tooltip t) { tooltip = t; }

    public void setFocused(boolean f) { focused = f; }

    public boolean isMouseOver(double mx, double my) {
        return f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /** Renders when visible, after updating the hover flag; a hovered widget's tooltip is drawn after the screen. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = isMouseOver(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partialTick);
        Screen s = Minecraft.m_91087_().screen;
        if (hovered && tooltip != null && s != null) s.deferredTooltip = tooltip;
    }

    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Host: a mouse click; true when this widget took it. */
    public boolean click(double mx, double my, int button) {
        if (!active || button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}
}
