/*
 * Adds tooltip lines only when BlockItem.m_186336_ finds a block entity tag on the stack. From
 * that tag it reads the "Energy" integer, shortens it through format, and counts the entries of
 * the "Items" list inside the "Inventory" compound. Stacks without the tag get no extra lines at
 * all.
 */
package com.rennono.dustforge.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The block item for the machines. When the stack carries block entity data, its tooltip shows
 * the stored energy and the number of stored items.
 */
public class MachineBlockItem extends BlockItem {

    public MachineBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag entityTag = BlockItem.m_186336_(stack);
        // Returning here, before the header line is added, means a stack without the tag shows
        // none of the three lines.
        if (entityTag == null) return;

        tooltip.add(Component.m_237115_("tooltip.dustforge.machine.stored").m_130940_(ChatFormatting.AQUA));

        int energy = entityTag.m_128451_("Energy");
        tooltip.add(Component.m_237110_("tooltip.dustforge.machine.energy", format(energy))
                .m_130940_(ChatFormatting.GRAY));

        // The loop adds one per list entry, so storedItems ends equal to inv.size(). It counts the
        // entries of the Items list, not any count field inside them.
        int storedItems = 0;
        var inv = entityTag.m_128469_("Inventory").m_128437_("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < inv.size(); i++) storedItems++;
        // An empty list leaves the count at 0, and the items line is skipped.
        if (storedItems > 0) {
            tooltip.add(Component.m_237110_("tooltip.dustforge.machine.items", storedItems)
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * For example, 1,500,000 gives "1.50M FE", 2,500 gives "2.5k FE" and 999 gives "999 FE".
     * Locale.ROOT keeps a dot as the decimal separator whatever the JVM locale is, and negative
     * values fall through to the last branch.
     */
    private static String format(int energy) {
        if (energy >= 1_000_000) return String.format(Locale.ROOT, "%.2fM FE", energy / 1_000_000.0);
        if (energy >= 1_000) return String.format(Locale.ROOT, "%.1fk FE", energy / 1_000.0);
        return energy + " FE";
    }
}
