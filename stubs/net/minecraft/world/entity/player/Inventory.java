// Stand-in for Minecraft 1.20.1's player Inventory: 36 slots (0-8 hotbar) plus the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    private final ItemStack[] items = new ItemStack[36];
    /** Host: selected hotbar slot and the off-hand stack. */
    public int selected;
    public ItemStack offhand = ItemStack.f_41583_;

    public Inventory(Player player) { this.f_35978_ = player; Arrays.fill(items, ItemStack.f_41583_); }

    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelected() { return items[selected]; }

    /**
     * add: merges into stacks of the same item (selected slot, off hand, then in order), then fills empty
     * slots; the stack keeps what did not fit. True when all of it went in (a creative player always gets true).
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int max = stack.m_41741_();
        if (fits(items[selected], stack, max)) items[selected] = merge(items[selected], stack, max);
        if (fits(offhand, stack, max)) offhand = merge(offhand, stack, max);
        for (int i = 0; i < items.length; i++) if (fits(items[i], stack, max)) items[i] = merge(items[i], stack, max);
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) if (items[i].m_41619_()) items[i] = merge(items[i], stack, max);
        if (!stack.m_41619_() && f_35978_.m_150110_().f_35937_) stack.setCount(0);
        return stack.m_41619_();
    }

    private static boolean fits(ItemStack slot, ItemStack stack, int max) {
        return !slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < max;
    }

    private static ItemStack merge(ItemStack slot, ItemStack stack, int max) {
        ItemStack out = slot.m_41619_() ? stack.copyWithCount(0) : slot.m_41777_();
        int n = Math.min(stack.m_41613_(), max - out.m_41613_());
        out.m_41769_(n);
        stack.m_41774_(n);
        return out;
    }
}
