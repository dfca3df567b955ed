// Stand-in for Minecraft 1.20.1's EditBox: a one-line text field; every change of its text calls the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94182_(boolean b) { bordered = b; }

    public void m_94199_(int n) {
        maxLength = n;
        if (value.length() > n) setValue(value);
    }

    public void m_257771_(Component c) { hint = c; }

    public void m_94151_(Consumer<String> r) { responder = r; }

    public String m_94155_() { return value; }

    /** Host: replaces the text (cut to the max length). */
    public void setValue(String s) {
        s = s.length() > maxLength ? s.substring(0, maxLength) : s;
        // An unchanged text returns without calling the responder, while the game's setValue calls
        // it on every accepted set.
        if (s.equals(value)) return;
        value = s;
        if (responder != null) responder.accept(s);
    }

    /** Host: typed text, appended at the end. */
    public void insertText(String s) { setValue(value + s); }

    /** Host: a key press; backspace (259) deletes the last character. */
    public boolean keyPressed(int key) {
        // Only backspace is handled and the cursor always sits at the end, unlike the game's field
        // with a movable cursor and selection.
        if (key != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void onClick(double mx, double my) { setFocused(true); }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
            x += 4;
            y += (f_93619_ - 8) / 2;
        }
        String shown = font.m_92834_(value, f_93618_ - (bordered ? 8 : 0));
        int end = shown.isEmpty() ? x : g.m_280056_(font, shown, x, y, 0xFFE0E0E0, true);
        if (value.isEmpty() && hint != null) g.m_280614_(font, hint, x, y, 0xFF707070, true);
        if (m_93696_()) g.m_280509_(end, y + 8, end + 5, y + 9, 0xFFD0D0D0);
    }
}
