// Stand-in for Minecraft 1.20.1's Screen: size, widgets, focus, input routing and the deferred widget tooltip.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    /** Host: the widgets added by init, in order. */
    public final List<AbstractWidget> widgets = new ArrayList<>();
    /** Host: the tooltip of the widget hovered in this frame, drawn after the screen. */
    public Tooltip deferredTooltip;
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Host: opens or resizes the screen: sets minecraft, font and size, clears the widgets, then runs m_7856_. */
    public void init(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_264313_(AbstractWidget w) { setFocused(w); }

    public void setFocused(AbstractWidget w) {
        if (focused != null) focused.setFocused(false);
        focused = w;
        if (w != null) w.setFocused(true);
    }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Host: a frame as the game draws it: render, then the hovered widget's tooltip. */
    public void renderWithTooltip(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        deferredTooltip = null;
        m_88315_(g, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) g.tooltip(f_96547_, f_96547_.split(deferredTooltip.message().getString(), 170), mouseX, mouseY);
    }

    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    /** The first visible widget under the mouse takes the click and the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.click(mouseX, mouseY, button)) {
                setFocused(w);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public boolean m_7043_() { return true; }

    /** Host: a typed character, to the focused text field. */
    public boolean charTyped(char c) {
        if (!(focused instanceof EditBox box)) return false;
        box.insertText(String.valueOf(c));
        return true;
    }

    /** Host: a key press: Escape (256) closes, others go to the focused text field. */
    public boolean keyPressed(int key) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused instanceof EditBox box && box.keyPressed(key);
    }
}
