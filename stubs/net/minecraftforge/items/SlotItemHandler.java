// Stand-in for Forge 47's SlotItemHandler: a menu slot backed by an IItemHandler slot.
package net.minecraftforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final Container NONE = new Container() {
        public ItemStack getItem(int slot) { return ItemStack.f_41583_; }
        public void setItem(int slot, ItemStack stack) {}
    };
    private final IItemHandler itemHandler;
    private final int handlerIndex;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(NONE, index, x, y);
        this.itemHandler = itemHandler;
        this.handlerIndex = index;
    }

    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(handlerIndex, stack); }
    @Override public ItemStack m_7993_() { return itemHandler.getStackInSlot(handlerIndex); }
    @Override public void m_5852_(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerIndex, stack); m_6654_(); }
    @Override public int m_6641_() { return itemHandler.getSlotLimit(handlerIndex); }
    /**
     * Forge gets this by simulating an insert of a full stack into the emptied slot. This stub
     * just takes the smaller of the slot limit and the stack's maximum.
     */
    @Override public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
    @Override public ItemStack remove(int n) { return itemHandler.extractItem(handlerIndex, n, false); }
}
