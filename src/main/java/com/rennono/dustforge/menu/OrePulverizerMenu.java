/*
 * Builds the container menu for the ore pulverizer, binding its input, two output and
 * tier-dependent augment slots plus the 27 main and 9 hotbar player slots, in that order, so that
 * slot indices form fixed bands. Twenty integer data values carry machine state, read live from
 * the block entity when present and otherwise held in a plain store; the getters decode them,
 * scaling kFE back to FE and unpacking per-side modes. Button ids are mapped onto block-entity
 * toggles and cycles, and quick-move routes stacks between the machine band and the player band.
 */
package com.rennono.dustforge.menu;

import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.AugmentKind;
import com.rennono.dustforge.blockentity.ComparatorMode;
import com.rennono.dustforge.blockentity.IoMode;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.blockentity.RedstoneMode;
import com.rennono.dustforge.registry.ModMenus;
import com.rennono.dustforge.util.DustResolver;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class OrePulverizerMenu extends AbstractContainerMenu {

    /** Number of synced data values. */
    public static final int DATA_COUNT = 20;

    /**
     * Button ids that m_6366_ turns into block-entity calls; the side bases cover six ids each
     * (10–15 and 20–25), and dust selection covers 100–199.
     */
    public static final int BTN_TOGGLE_ACTIVE = 0;
    public static final int BTN_TOGGLE_EJECT  = 1;
    public static final int BTN_ITEM_SIDE_BASE   = 10; // 10 + side (0-5)
    public static final int BTN_ENERGY_SIDE_BASE = 20; // 20 + side (0-5)

    public static final int BTN_TOGGLE_AUTO_START = 30;
    public static final int BTN_CYCLE_REDSTONE    = 31;
    public static final int BTN_CYCLE_DUST        = 32;
    public static final int BTN_CYCLE_COMPARATOR  = 33;
    /** select a dust yield output directly: BTN_SELECT_DUST_BASE + index. */
    public static final int BTN_SELECT_DUST_BASE  = 100;

    // -------- Slot layout --------
    public static final int INPUT_X = 56;
    public static final int INPUT_Y = 43;

    public static final int OUTPUT_X = 132;
    public static final int OUTPUT_Y = 43;

    /** Bonus/secondary output. */
    public static final int SECONDARY_X = 152;
    public static final int SECONDARY_Y = 43;

    /** First augment slot; augments are laid out in a 2-column grid. */
    public static final int AUG_X0   = -56;
    public static final int AUG_Y0   = 52;
    public static final int AUG_STEP = 20;
    public static final int AUG_COLS = 2;

    public static final int PLAYER_INV_Y = 126;
    public static final int HOTBAR_Y     = 184;

    /**
     * Number of machine slots at the front of the slot list; the player band starts right after,
     * and quick-move relies on this.
     */
    private final int machineSlots;
    private final int augmentStart;
    private final int augmentCount;
    private final BlockPos blockPos;
    private final Level level;
    private final ContainerData data;
    private final MachineTier tier;

    // Server-side constructor
    public OrePulverizerMenu(int windowId, Inventory playerInv, BlockPos pos) {
        super(ModMenus.ORE_PULVERIZER.get(), windowId);
        this.blockPos = pos;
        this.level = playerInv.f_35978_.m_9236_();

        // If the block is not an OrePulverizerBlock, BASIC is used, which also fixes how many
        // augment slots are built.
        MachineTier tier = level.m_8055_(pos).m_60734_() instanceof OrePulverizerBlock pb
                ? pb.getTier() : MachineTier.BASIC;
        OrePulverizerBlockEntity be = level.m_7702_(pos) instanceof OrePulverizerBlockEntity t ? t : null;

        this.tier = tier;
        this.augmentCount = tier.augmentSlots();
        this.augmentStart = OrePulverizerBlockEntity.SLOT_AUG_FIRST;
        this.machineSlots = augmentStart + augmentCount;
        // Without a block entity the slots still need a backing handler, so a fresh one of
        // SLOT_COUNT slots is made.
        ItemStackHandler inv = be != null ? be.getInventory() : new ItemStackHandler(OrePulverizerBlockEntity.SLOT_COUNT);
        this.m_38897_(new SlotItemHandler(inv, OrePulverizerBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y));
        // The two output slots override m_5857_ to reject every stack offered to it.
        this.m_38897_(new SlotItemHandler(inv, OrePulverizerBlockEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack s) { return false; }
        });
        this.m_38897_(new SlotItemHandler(inv, OrePulverizerBlockEntity.SLOT_SECONDARY, SECONDARY_X, SECONDARY_Y) {
            @Override
            public boolean m_5857_(ItemStack s) { return false; }
        });
        // Augment slots — mutually exclusive by kind.
        for (int i = 0; i < augmentCount; i++) {
            // Two columns, row-major: for i = 3, x = -56 + 1*20 = -36 and y = 52 + 1*20 = 72.
            int x = AUG_X0 + (i % AUG_COLS) * AUG_STEP;
            int y = AUG_Y0 + (i / AUG_COLS) * AUG_STEP;
            this.m_38897_(new AugmentSlot(inv, OrePulverizerBlockEntity.SLOT_AUG_FIRST + i, x, y));
        }

        // Only when a block entity exists and f_46443_ is false are values read live from it;
        // otherwise a plain store of DATA_COUNT values is used and the getters read from that.
        if (be != null && !level.f_46443_) {
            this.data = new ContainerData() {
                @Override public int m_6413_(int index) {
                    return switch (index) {
                        // Energy is sent divided by 1000; 45,678 FE becomes 45 and reads back as
                        // 45,000 through getEnergy.
                        case 0  -> be.getEnergy().getEnergyStored() / 1000; // kFE for short sync
                        case 1  -> be.getProgress();
                        case 2  -> be.getProcessTime();
                        case 3  -> be.isActive() ? 1 : 0;
                        case 4  -> be.getMultiplier();
                        case 5  -> be.getSpeedTier();
                        case 6  -> be.packItemModes();
                        case 7  -> be.packEnergyModes();
                        case 8  -> be.isAutoEject() ? 1 : 0;
                        case 9  -> be.isAutoStart() ? 1 : 0;
                        case 10 -> be.getRedstoneMode().ordinal();
                        case 11 -> be.getSelectedDustIndex();
                        case 12 -> be.getInfoValue();
                        case 13 -> be.getEnergyPerOperation();
                        case 14 -> be.isAutomationAllowed() ? 1 : 0;
                        case 15 -> be.getEnergy().getMaxEnergyStored() / 1000;
                        case 16 -> be.getBaseProcessTime();
                        case 17 -> Math.max(1, be.getTier().maxReceive() / 1000);
                        case 18 -> be.getComparatorMode().ordinal();
                        case 19 -> be.getDisplayYield();
                        default -> 0;
                    };
                }
                // Writes are ignored; values here are always derived from the block entity.
                @Override public void m_8050_(int index, int value) { }
                @Override public int m_6499_() { return DATA_COUNT; }
            };
        } else {
            this.data = new SimpleContainerData(DATA_COUNT);
        }
        this.m_38884_(data);

        addPlayerInventory(playerInv);
        addPlayerHotbar(playerInv);
    }

    /**
     * One augment slot. Allows only one augment per kind, also for quick-move
     * (shift-clicking cannot bypass the placement check), and holds a single item.
     */
    private class AugmentSlot extends SlotItemHandler {
        AugmentSlot(ItemStackHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Placement checks the whole augment band, so two augments of the same kind can never
            // be fitted at once.
            return canPlaceAugment(this, stack);
        }

        @Override
        public int m_6641_() { return 1; }

        @Override
        public int m_5866_(ItemStack stack) { return 1; }
    }

    /**
     * Returns false for stacks without an augment kind, then rejects the stack if any other
     * augment slot already holds the same kind. The slot itself is skipped so its own content does
     * not block a new stack. Menu indices augmentStart onward are used, so the augment slots must
     * sit at those positions in the slot list.
     */
    private boolean canPlaceAugment(Slot self, ItemStack stack) {
        AugmentKind kind = AugmentKind.of(stack);
        if (kind == null) return false;
        for (int i = augmentStart; i < augmentStart + augmentCount; i++) {
            Slot other = f_38839_.get(i);
            if (other == self) continue;
            if (AugmentKind.of(other.m_7993_()) == kind) return false;
        }
        return true;
    }

    // Client-side constructor (registry uses FriendlyByteBuf)
    public OrePulverizerMenu(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        // The block position is the payload read from the buffer; everything else is rebuilt from
        // the world as in the other constructor.
        this(windowId, playerInv, buf.m_130135_());
    }

    private void addPlayerInventory(Inventory playerInv) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9–35 are the main grid; 0–8 are the hotbar added next.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInv) {
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, HOTBAR_Y));
        }
    }

    public MachineTier getTier() { return tier; }

    public boolean isActive() { return data.m_6413_(3) != 0; }
    public int getEnergy() { return data.m_6413_(0) * 1000; }
    public int getProgress() { return data.m_6413_(1); }
    public int getProcessTime() { return Math.max(1, data.m_6413_(2)); }
    public int getMultiplier() { return data.m_6413_(4); }
    public int getSpeedTier() { return data.m_6413_(5); }
    /**
     * Each side uses two bits; for side 3 the value is shifted by 6 and masked with 3, giving a
     * mode index from 0 to 3.
     */
    public IoMode getItemMode(int side) { return IoMode.byIndex((data.m_6413_(6) >> (side * 2)) & 3); }
    public IoMode getEnergyMode(int side) { return IoMode.byIndex((data.m_6413_(7) >> (side * 2)) & 3); }
    public boolean isAutoEject() { return data.m_6413_(8) != 0; }

    public boolean isAutoStart() { return data.m_6413_(9) != 0; }
    public RedstoneMode getRedstoneMode() { return RedstoneMode.byIndex(data.m_6413_(10)); }
    /**
     * The clamps keep the getters in range while the data values are still zero or negative.
     */
    public int getSelectedDustIndex() { return Math.max(0, data.m_6413_(11)); }
    public int getInfoValue() { return Math.max(0, data.m_6413_(12)); }
    public int getEnergyPerOperation() { return Math.max(1, data.m_6413_(13)); }
    public boolean isAutomationAllowed() { return data.m_6413_(14) != 0; }
    public int getBaseProcessTime() { return Math.max(1, data.m_6413_(16)); }
    // data value 15 is kFE for short sync; getEnergy() multiplies by 1000, so the ceiling must too
    public int getEnergyCapacity() { return Math.max(1000, data.m_6413_(15) * 1000); }
    /**
     * The sender already clamps to at least 1, and this clamps again; a maxReceive of 500 FE sends
     * 0, becomes 1 and reads as 1000.
     */
    public int getMaxReceive() { return Math.max(1, data.m_6413_(17)) * 1000; }
    public ComparatorMode getComparatorMode() { return ComparatorMode.byIndex(data.m_6413_(18)); }
    public int getDisplayYield() { return Math.max(1, data.m_6413_(19)); }
    /** Expected dust per minute (1200 ticks) at the current process time. */
    public double getDustPerMinute() {
        // Adds the thousandths in the info value to the yield; yield 2, info 500 and process time
        // 200 give 2.5 * 1200 / 200 = 15.0.
        return (getDisplayYield() + getInfoValue() / 1000.0) * 1200.0 / Math.max(1, getProcessTime());
    }
    public int getAugmentCount() { return augmentCount; }
    public int getAugmentStart() { return augmentStart; }

    /** Whether the item can be pulverized. */
    public boolean accepts(ItemStack stack) { return DustResolver.isValidInput(level, stack); }

    /** The stack currently in the input slot. */
    public ItemStack getInputStack() { return m_38853_(0).m_7993_(); }

    /** Candidate yields for the current input. */
    public List<Item> getDustCandidates() {
        // No match yields an empty list, which getSelectedDust turns into null.
        DustResolver.Match match = DustResolver.match(level, getInputStack());
        return match == null ? List.of() : match.items();
    }

    /**
     * Synced selected dust for client rendering, or null when the input has no candidates.
     */
    public Item getSelectedDust() {
        List<Item> candidates = getDustCandidates();
        if (candidates.isEmpty()) return null;
        // A synced index past the end is clamped to the last candidate; index 5 with three
        // candidates picks index 2.
        return candidates.get(Math.min(getSelectedDustIndex(), candidates.size() - 1));
    }

    public BlockPos getBlockPos() { return blockPos; }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Every button does nothing and returns false when no pulverizer block entity sits at the
        // stored position.
        if (level.m_7702_(blockPos) instanceof OrePulverizerBlockEntity be) {
            if (id == BTN_TOGGLE_ACTIVE) { be.toggleActive(); return true; }
            if (id == BTN_TOGGLE_EJECT)  { be.toggleAutoEject(); return true; }
            if (id >= BTN_ITEM_SIDE_BASE && id < BTN_ITEM_SIDE_BASE + 6) {
                be.cycleItemMode(id - BTN_ITEM_SIDE_BASE); return true;
            }
            if (id >= BTN_ENERGY_SIDE_BASE && id < BTN_ENERGY_SIDE_BASE + 6) {
                be.cycleEnergyMode(id - BTN_ENERGY_SIDE_BASE); return true;
            }
            if (id == BTN_TOGGLE_AUTO_START) { be.toggleAutoStart(); return true; }
            if (id == BTN_CYCLE_REDSTONE)    { be.cycleRedstoneMode(); return true; }
            if (id == BTN_CYCLE_DUST)        { be.cycleDustSelection(); return true; }
            if (id == BTN_CYCLE_COMPARATOR)  { be.cycleComparatorMode(); return true; }
            // The offset past 100 is passed on as the dust index, so ids 100–199 select indices
            // 0–99.
            if (id >= BTN_SELECT_DUST_BASE && id < BTN_SELECT_DUST_BASE + 100) {
                be.selectDust(id - BTN_SELECT_DUST_BASE); return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack empty = ItemStack.f_41583_;
        Slot slot = this.m_38853_(index);
        // Empty slots return the empty stack at once.
        if (!slot.m_6657_()) return empty;
        ItemStack original = slot.m_7993_();
        // The copy keeps the pre-move stack for the return value, since original is changed in
        // place by the moves below.
        ItemStack copy = original.m_41777_();
        /*
         * Slot bands: [input, output, secondary/bonus, augments…] then the 27 main
         * inventory slots and the hotbar.
         */
        // 36 is the 27 main inventory slots plus 9 hotbar slots. They are added directly after the
        // machine slots.
        int invEnd = machineSlots + 36;                 // exclusive end of player inv + hotbar

        // Machine-slot stacks go to the player band; from the player band, augments go only to the
        // augment band, pulverizable items only to slot 0, and anything else is left alone. Each
        // branch returns empty when the move reports failure.
        if (index < machineSlots) {
            if (!this.m_38903_(original, machineSlots, invEnd, true)) return empty;
        } else if (AugmentKind.of(original) != null) {
            if (!this.m_38903_(original, augmentStart, augmentStart + augmentCount, false)) return empty;
        } else if (this.accepts(original)) {
            if (!this.m_38903_(original, 0, 1, false)) return empty;
        } else {
            return empty;
        }
        // A fully moved stack clears the slot; a partly moved one leaves the remainder and the
        // slot is marked changed.
        if (original.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid only while the pulverizer block entity remains at the position and
        // the player measure to the block centre is at most 64.0.
        return level.m_7702_(blockPos) instanceof OrePulverizerBlockEntity &&
                player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5) <= 64.0;
    }
}
