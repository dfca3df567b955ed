// Stand-in for Minecraft 1.20.1's Container: indexed item slots (host names; the mod only passes it on).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    default void setChanged() {}
}
