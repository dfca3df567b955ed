// Stand-in for Minecraft 1.20.1's ItemCooldowns: ticks left per item, counted down by the player's tick.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> left = new HashMap<>();

    /** addCooldown: 0 or less means none. */
    public void m_41524_(Item item, int ticks) { if (ticks > 0) left.put(item, ticks); else left.remove(item); }

    // Host part.
    public boolean isOnCooldown(Item item) { return left.containsKey(item); }
    public void tick() { left.replaceAll((i, t) -> t - 1); left.values().removeIf(t -> t <= 0); }
}
