// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: slots, synced data, shift-click moves and clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable private final MenuType<?> type;
    private final List<ContainerData> data = new ArrayList<>();
    /** Host: the stack held on the cursor. */
    public ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> type, int containerId) { this.type = type; this.f_38840_ = containerId; }

    protected Slot m_38897_(Slot slot) { slot.index = f_38839_.size(); f_38839_.add(slot); return slot; }
    protected void m_38884_(ContainerData d) { data.add(d); }
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public boolean m_6366_(Player player, int buttonId) { return false; }
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);

    /**
     * moveItemStackTo: merges into slots holding the same item, then puts the rest into the first empty slot
     * that accepts it; slots start..end-1, backwards when fromEnd. Shrinks the stack; true if anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean fromEnd) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(fromEnd ? end - 1 - k : start + k);
                ItemStack dest = slot.m_7993_();
                int room = slot.m_5866_(stack) - (dest.m_41619_() ? 0 : dest.m_41613_());
                if (room <= 0) continue;
                if (pass == 0 ? dest.m_41619_() || !ItemStack.m_150942_(dest, stack) : !dest.m_41619_() || !slot.m_5857_(stack)) continue;
                int n = Math.min(room, stack.m_41613_());
                slot.m_5852_(stack.copyWithCount((dest.m_41619_() ? 0 : dest.m_41613_()) + n));
                stack.m_41774_(n);
                moved = true;
                if (pass == 1) break;
            }
        }
        return moved;
    }

    // Host part.
    @Nullable public MenuType<?> getType() { return type; }

    /** Current values of all added ContainerData, in order. */
    public int[] dataValues() {
        List<Integer> out = new ArrayList<>();
        for (ContainerData d : data) for (int i = 0; i < d.m_6499_(); i++) out.add(d.m_6413_(i));
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Client side of the sync: the value arrives as a 16-bit short. */
    public void setData(int index, int value) {
        for (ContainerData d : data) {
            if (index < d.m_6499_()) { d.m_8050_(index, (short) value); return; }
            index -= d.m_6499_();
        }
    }

    /** Copies data values and changed slot contents to the client's copy of this menu. */
    public void syncTo(AbstractContainerMenu client) {
        int[] v = dataValues();
        for (int i = 0; i < v.length; i++) client.setData(i, v[i]);
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack s = m_38853_(i).m_7993_();
            if (!ItemStack.matches(s, client.m_38853_(i).m_7993_())) client.m_38853_(i).m_5852_(s.m_41777_());
        }
    }

    /** Shift-click: repeats m_7648_ while it returns a stack of the item still in the slot. */
    public void quickMove(Player player, int index) {
        ItemStack r = m_7648_(player, index);
        while (!r.m_41619_() && r.m_41720_() == m_38853_(index).m_7993_().m_41720_()) r = m_7648_(player, index);
    }

    /** Left click on a slot: pick up, place, merge or swap with the carried stack. */
    public void clicked(int index, Player player) {
        Slot slot = m_38853_(index);
        ItemStack in = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!in.m_41619_()) carried = slot.remove(in.m_41741_());
        } else if (slot.m_5857_(carried)) {
            if (in.m_41619_() || ItemStack.m_150942_(in, carried)) {
                int have = in.m_41619_() ? 0 : in.m_41613_(), n = Math.min(carried.m_41613_(), slot.m_5866_(carried) - have);
                if (n > 0) { slot.m_5852_(carried.copyWithCount(have + n)); carried.m_41774_(n); }
            } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                ItemStack c = carried; carried = in.m_41777_(); slot.m_5852_(c);
            }
        }
    }
}
