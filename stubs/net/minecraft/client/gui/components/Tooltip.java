// Stand-in for Minecraft 1.20.1's Tooltip: a widget's hover text.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {
    public static Tooltip m_257550_(Component c) { return new Tooltip(c); }
}
