// Stand-in for Minecraft 1.20.1's ItemLike: something that stands for an item (Item, Block).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
