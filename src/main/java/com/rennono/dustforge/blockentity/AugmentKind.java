/*
 * Lists the augment kinds, each with a string id that matches an AugmentItem's getKind value to a
 * constant, and reads the kind and level of an item stack.
 */
package com.rennono.dustforge.blockentity;

import com.rennono.dustforge.item.AugmentItem;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public enum AugmentKind {
    MULTIPLIER("multiplier"),
    SPEED("speed"),
    LUCK("luck"),
    EFFICIENCY("efficiency"),
    AUTOMATION("automation");

    private final String id;

    AugmentKind(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Nullable
    public static AugmentKind byId(String id) {
        for (AugmentKind kind : values()) {
            if (kind.id.equals(id)) {
                return kind;
            }
        }
        return null;
    }

    @Nullable
    public static AugmentKind of(ItemStack stack) {
        // Gives null both for stacks that are not AugmentItem and for augments whose kind id
        // matches no constant.
        return stack.m_41720_() instanceof AugmentItem augment ? byId(augment.getKind()) : null;
    }

    public static int levelOf(ItemStack stack) {
        // Non-augments give 0, and any augment counts as at least level 1, so a level of 0 or
        // below still reads as 1.
        return stack.m_41720_() instanceof AugmentItem augment ? Math.max(1, augment.getLevel()) : 0;
    }
}
