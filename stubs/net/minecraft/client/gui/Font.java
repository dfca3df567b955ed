// Stand-in for Minecraft 1.20.1's Font: fixed-width, 6 px per character, 9 px per line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String s) { return 6 * s.length(); }

    public int m_92852_(Component c) { return m_92895_(c.getString()); }

    public String m_92834_(String s, int maxWidth) { return s.substring(0, Math.max(0, Math.min(s.length(), maxWidth / 6))); }

    /** Host: word-wraps text to lines no wider than maxWidth. */
    public List<String> split(String s, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String w : s.split(" ")) {
            String next = line.isEmpty() ? w : line + " " + w;
            if (m_92895_(next) > maxWidth && !line.isEmpty()) {
                lines.add(line);
                next = w;
            }
            line = next;
        }
        lines.add(line);
        return lines;
    }
}
