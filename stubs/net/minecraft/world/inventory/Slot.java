// Stand-in for Minecraft 1.20.1's Slot: one container slot shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** Host: the container, its slot index, the menu index (set by addSlot) and the screen position. */
    public final Container container;
    public final int slot, x, y;
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container; this.slot = slot; this.x = x; this.y = y;
    }

    public ItemStack m_7993_() { return container.getItem(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_5852_(ItemStack stack) { container.setItem(slot, stack); m_6654_(); }
    public void m_6654_() { container.setChanged(); }
    public boolean m_5857_(ItemStack stack) { return true; }
    public int m_6641_() { return 64; }
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    /** Host: takes up to n items out of the slot. */
    public ItemStack remove(int n) {
        ItemStack cur = m_7993_(), taken = cur.copyWithCount(Math.min(n, cur.m_41613_()));
        ItemStack rest = cur.copyWithCount(cur.m_41613_() - taken.m_41613_());
        m_5852_(rest.m_41619_() ? ItemStack.f_41583_ : rest);
        return taken;
    }
}
