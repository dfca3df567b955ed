// Stand-in for Minecraft 1.20.1's Containers: dropping a stack records it in the level's drops.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** dropItemStack: spawns the stack as an item entity (here: a Level.Drop record). */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        level.addDrop(x, y, z, stack);
    }
}
