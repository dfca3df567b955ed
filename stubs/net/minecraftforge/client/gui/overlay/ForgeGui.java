// Stand-in for Forge 47's ForgeGui: the in-game HUD, drawing the registered overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    /** Host: registered overlays by id, bottom first. */
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();

    /** Host: draws every overlay. */
    public void render(GuiGraphics g, float partialTick, int width, int height) {
        for (IGuiOverlay o : OVERLAYS.values()) o.render(this, g, partialTick, width, height);
    }
}
