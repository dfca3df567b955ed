/*
 * Turns a pulverizer block entity's state into coloured text lines, reading it only through its
 * getters. lines builds them in a fixed order: status, energy, selected output, yield, rate and
 * augments. fe shortens energy numbers for the energy line.
 */
package com.rennono.dustforge.compat;

import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Builds the display lines describing a pulverizer's current state from its accessors.
 */
public final class MachineInfo {
    private MachineInfo() {}

    /**
     * Thresholds are inclusive and formatting uses Locale.ROOT: 999 stays "999", 1000 gives
     * "1.0k", 1500 gives "1.5k", and 2,500,000 gives "2.50M".
     */
    private static String fe(int v) {
        if (v >= 1_000_000) return String.format(Locale.ROOT, "%.2fM", v / 1_000_000.0);
        if (v >= 1_000) return String.format(Locale.ROOT, "%.1fk", v / 1_000.0);
        return Integer.toString(v);
    }

    /** Status, energy, selected output, yield, rate and augments, as display lines. */
    public static List<Component> lines(OrePulverizerBlockEntity machine) {
        List<Component> lines = new ArrayList<>();

        // Inactive always reads as stopped, even with progress; an active machine with progress
        // shows a percentage, and otherwise it is waiting.
        if (!machine.isActive()) {
            lines.add(Component.m_237115_("info.dustforge.status.stopped").m_130940_(ChatFormatting.GRAY));
        } else if (machine.getProgress() > 0) {
            // Math.max(1, ...) avoids dividing by zero when process time is 0; progress 30 of 120
            // gives 25.
            int pct = (int) Math.round(100.0 * machine.getProgress() / Math.max(1, machine.getProcessTime()));
            lines.add(Component.m_237110_("info.dustforge.status.processing", pct).m_130940_(ChatFormatting.GREEN));
        } else {
            lines.add(Component.m_237115_("info.dustforge.status.waiting").m_130940_(ChatFormatting.YELLOW));
        }

        lines.add(Component.m_237110_("info.dustforge.energy", fe(machine.getEnergy().getEnergyStored()), fe(machine.getEnergy().getMaxEnergyStored()))
                .m_130940_(ChatFormatting.AQUA));

        // The output line is added only when there are dust candidates.
        List<Item> dusts = machine.getDustCandidates();
        if (!dusts.isEmpty()) {
            // The selected index is clamped into range, so a negative or too-large index still
            // picks an entry; index 5 with 3 candidates shows the third.
            int sel = Math.max(0, Math.min(machine.getSelectedDustIndex(), dusts.size() - 1));
            lines.add(Component.m_237110_("info.dustforge.output", new ItemStack(dusts.get(sel)).m_41786_())
                    .m_130940_(ChatFormatting.GOLD));
        }

        lines.add(Component.m_237110_("info.dustforge.yield", machine.getDisplayYield()).m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237110_("info.dustforge.rate", String.format(Locale.ROOT, "%.1f", machine.getDustPerMinute()))
                .m_130940_(ChatFormatting.GRAY));

        // augments (slots start at index 3)
        MutableComponent augs = Component.m_237119_();
        boolean any = false;
        // Only the tier's augment slot count is read; the "any" flag puts a comma only between
        // non-empty stacks.
        for (int i = 0; i < machine.getTier().augmentSlots(); i++) {
            ItemStack a = machine.getInventory().getStackInSlot(OrePulverizerBlockEntity.SLOT_AUG_FIRST + i);
            if (a.m_41619_()) continue;
            if (any) augs.m_7220_(Component.m_237113_(", "));
            augs.m_7220_(a.m_41786_());
            any = true;
        }
        // Falls back to the "none" text when every augment slot is empty or the tier has no slots.
        lines.add(Component.m_237110_("info.dustforge.augments", any ? augs : Component.m_237115_("info.dustforge.none"))
                .m_130940_(ChatFormatting.GRAY));
        return lines;
    }
}
