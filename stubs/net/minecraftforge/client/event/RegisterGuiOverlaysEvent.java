// Stand-in for Forge 47's RegisterGuiOverlaysEvent: overlays go to ForgeGui.OVERLAYS, drawn in order.
package net.minecraftforge.client.event;

import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    public void registerAboveAll(String id, IGuiOverlay overlay) { ForgeGui.OVERLAYS.put(id, overlay); }
}
