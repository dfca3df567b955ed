/*
 * Keeps a fixed kind string and level for each instance, exposes both through getters, and turns
 * them into two tooltip lines whose keys are built from the kind.
 */
package com.rennono.dustforge.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An augment item identified by a "kind" string and a level. It has no behaviour of its own
 * besides its tooltip.
 */
public class AugmentItem extends Item {

    private final String kind;
    private final int level;

    public AugmentItem(Properties properties, String kind, int level) {
        super(properties);
        this.kind = kind;
        this.level = level;
    }

    public String getKind() {
        return kind;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        // A level of 0 or below drops the numeric suffix: kind "k" at level 2 gives key
        // "tooltip.dustforge.augment.k.2", while at level 0 it gives
        // "tooltip.dustforge.augment.k".
        String suffix = level > 0 ? "." + level : "";
        tooltip.add(Component.m_237115_("tooltip.dustforge.augment." + kind + suffix)
                .m_130940_(ChatFormatting.GRAY));
        // This second line ignores the level, so every level of one kind shows the same slot line.
        tooltip.add(Component.m_237115_("tooltip.dustforge.augment.slot." + kind)
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
