/*
 * Runs a tiered ore-to-dust machine that keeps an eight-slot item store, a sided energy store and
 * per-side IO settings. Each server tick refreshes the comparator, may eject outputs, applies the
 * redstone gate and autostart, then advances progress while a fitting output and enough energy
 * exist. Completion consumes one input, adds the chosen dust variant, rolls a bonus item and trace
 * byproducts, and pays the energy cost. Tier and installed augments feed the yield, time, cost and
 * chance getters that both processing and the menu read. Capability wrappers expose only the input
 * and the two output slots, filtered by each face's facing-relative mode, while state is saved to
 * NBT and older inventory layouts are remapped on load.
 */
package com.rennono.dustforge.blockentity;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.menu.OrePulverizerMenu;
import com.rennono.dustforge.recipe.TraceRecipe;
import com.rennono.dustforge.registry.ModBlockEntities;
import com.rennono.dustforge.util.DustResolver;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ore pulverizer machine: tier and augments determine energy cost, processing
 * time, yield and byproduct chances; items and energy are exposed per side.
 *
 * Slots: 0 input, 1 main output, 2 secondary/byproduct output, 3..7 augments.
 */
public class OrePulverizerBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int SLOT_SECONDARY = 2;
    public static final int SLOT_AUG_FIRST = 3;
    public static final int MAX_AUGMENT_SLOTS = 5;
    /**
     * Eight slots in all: three working slots followed by five augment slots, of which a tier may
     * use fewer.
     */
    public static final int SLOT_COUNT = SLOT_AUG_FIRST + MAX_AUGMENT_SLOTS;

    /** Saved inventory layout version; older saves are migrated on load. */
    private static final int INV_VERSION = 2;

    /**
     * Ejection interval in ticks; serverTick compares it against a level value with a modulo.
     */
    public static final int EJECT_INTERVAL = 8;
    /**
     * Upper bound on items moved per output slot per neighbour in one ejection pass.
     */
    public static final int EJECT_AMOUNT = 64;

    /**
     * Fixed at construction from the block, so capacity, transfer rate and augment slot count
     * never change for this entity.
     */
    private final MachineTier tier;
    private final PulverizerEnergy energy;

    /**
     * Storage whose receive and extract limits both equal the tier's maxReceive; the two helpers
     * write the inherited protected energy field directly, bypassing those transfer limits, for
     * loading and for paying operation costs.
     */
    private static class PulverizerEnergy extends EnergyStorage {
        PulverizerEnergy(int capacity, int maxTransfer) {
            super(capacity, maxTransfer, maxTransfer);
        }

        /**
         * Clamps into 0..capacity, so a saved value above this tier's capacity is cut down, e.g.
         * 50000 into a 20000 store gives 20000.
         */
        void setStored(int value) {
            this.energy = Math.max(0, Math.min(this.capacity, value));
        }

        /**
         * Floors at zero; serverTick checks the stored amount before each operation, so in
         * practice the full cost is available.
         */
        void consume(int amount) {
            this.energy = Math.max(0, this.energy - amount);
        }
    }

    /**
     * Backing store shared by the menu, the sided wrappers and the ticking logic; its validity and
     * limit rules apply to insertions through the handler, while this class places output and
     * bonus items with setStackInSlot directly.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            // Clearing manualStop here lets autostart resume once the player or automation changes
            // the input after a manual stop.
            if (slot == SLOT_INPUT) {
                // Any input change lifts the manual-stop lockout.
                manualStop = false;
            }
            m_6596_();
            // The level is null-checked because this can run while the block entity has no level;
            // only augment slots trigger the extra level call.
            if (slot >= SLOT_AUG_FIRST && m_58904_() != null && !m_58904_().f_46443_) {
                // Augment changes are synced to clients.
                m_58904_().m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
            }
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Input accepts only stacks the resolver recognises; slots 1 and 2 reject every
            // insertion through the handler, so they fill only from processing.
            if (slot == SLOT_INPUT) {
                return accepts(stack);
            } else if (slot >= SLOT_AUG_FIRST) {
                return canHoldAugment(slot, stack);
            }
            return false;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Each augment slot holds a single item; the other slots keep the handler's default
            // limit.
            return slot >= SLOT_AUG_FIRST ? 1 : super.getSlotLimit(slot);
        }
    };

    /**
     * Six entries each, indexed by the ordinal of the facing-relative side, not by world
     * direction.
     */
    private final IoMode[] itemModes = new IoMode[6];
    private final IoMode[] energyModes = new IoMode[6];

    private boolean autoEject = false;
    private boolean autoStart = false;
    /** Set by a manual stop to keep autostart from restarting the machine. */
    private boolean manualStop = false;
    /**
     * Gate checked every tick; IGNORE means redstone never stops the machine.
     */
    private RedstoneMode redstoneMode = RedstoneMode.IGNORE;

    /** Chosen dust variant (item id) per input match key. */
    private final Map<String, ResourceLocation> dustChoices = new HashMap<>();

    /** Set when a tier upgrade is in progress. */
    private boolean upgrading = false;

    // Capability caches
    private final LazyOptional<IEnergyStorage> energyCapInternal = LazyOptional.of(() -> new SidedEnergy(null));
    /**
     * Wrappers for null-side access; the per-direction maps below hold one wrapper per face.
     */
    private final LazyOptional<IItemHandler> itemCapInternal = LazyOptional.of(() -> new SidedItems(null));
    private final Map<Direction, LazyOptional<IEnergyStorage>> energyCaps = new EnumMap<>(Direction.class);
    private final Map<Direction, LazyOptional<IItemHandler>> itemCaps = new EnumMap<>(Direction.class);

    // Server state
    private boolean active = false;
    /**
     * Ticks counted toward getProcessTime; reset to 0 by any stop, gate, missing output or missing
     * energy.
     */
    private int progress = 0;
    private ComparatorMode comparatorMode = ComparatorMode.OUTPUT;
    @Nullable
    private ResourceLocation particleDust = null;

    public OrePulverizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ORE_PULVERIZER.get(), pos, state);
        // When the state's m_60734_ result is an OrePulverizerBlock its tier is used, otherwise
        // BASIC.
        this.tier = (state.m_60734_() instanceof OrePulverizerBlock ob) ? ob.getTier() : MachineTier.BASIC;
        this.energy = new PulverizerEnergy(tier.energyCapacity(), tier.maxReceive());

        // Defaults: every side both inserts and extracts items, and every side only accepts
        // energy.
        Arrays.fill(itemModes, IoMode.BOTH);
        Arrays.fill(energyModes, IoMode.INPUT);
        // One lazily created wrapper per direction, each capturing its own face; these are what
        // getCapability hands out and what m_7651_ invalidates.
        for (Direction dir : Direction.values()) {
            energyCaps.put(dir, LazyOptional.of(() -> new SidedEnergy(dir)));
            itemCaps.put(dir, LazyOptional.of(() -> new SidedItems(dir)));
        }
    }

    private boolean accepts(ItemStack stack) {
        // Validity depends on the level, so it is asked of DustResolver on every call rather than
        // cached.
        return DustResolver.isValidInput(m_58904_(), stack);
    }

    /** A side face as seen by automation on this BE. Null side = internal access. */
    private class SidedEnergy implements IEnergyStorage {
        /**
         * Null means internal access, which uses INPUT mode regardless of the configured sides.
         */
        @Nullable
        private final Direction side;

        SidedEnergy(@Nullable Direction side) {
            this.side = side;
        }

        private IoMode mode() {
            // The world face is turned into a facing-relative side first, so a configured side
            // keeps its meaning when the machine faces another way.
            return side == null ? IoMode.INPUT : energyModes[PulverizerSide.of(getFacing(), side).ordinal()];
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Refused faces report 0 moved, both when simulating and for real.
            if (!mode().canInput()) {
                return 0;
            }
            return energy.receiveEnergy(maxReceive, simulate);
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            if (!mode().canOutput()) {
                return 0;
            }
            return energy.extractEnergy(maxExtract, simulate);
        }

        @Override
        public int getEnergyStored() {
            // Storage levels are readable through every face, whatever its mode.
            return energy.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return energy.getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return mode().canOutput();
        }

        @Override
        public boolean canReceive() {
            return mode().canInput();
        }
    }

    /** Exposed slots: 0 = input, 1 = output, 2 = secondary/byproduct. */
    private class SidedItems implements IItemHandler {
        /**
         * Null means internal access, which is treated as BOTH.
         */
        @Nullable
        private final Direction side;

        SidedItems(@Nullable Direction side) {
            this.side = side;
        }

        private IoMode mode() {
            return side == null ? IoMode.BOTH : itemModes[PulverizerSide.of(getFacing(), side).ordinal()];
        }

        private int real(int slot) {
            // Maps exposed slot 0 to input, 1 to output and every other value to the secondary
            // slot; callers bound-check or clamp first.
            return slot == 0 ? SLOT_INPUT : slot == 1 ? SLOT_OUTPUT : SLOT_SECONDARY;
        }

        @Override
        public int getSlots() {
            // Only three slots are exposed, so augment slots 3..7 are never reachable through
            // capabilities.
            return 3;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot < 0 || slot >= 3 ? ItemStack.f_41583_ : inventory.getStackInSlot(real(slot));
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Only exposed slot 0 accepts, and only on input-capable faces with a valid item;
            // refusal returns the whole stack, meaning nothing was inserted.
            if (slot == 0 && mode().canInput() && accepts(stack)) {
                return inventory.insertItem(SLOT_INPUT, stack, simulate);
            }
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Extraction is limited to the two output slots, so automation cannot pull the input
            // back out.
            if ((slot == 1 || slot == 2) && mode().canOutput()) {
                return inventory.extractItem(real(slot), amount, simulate);
            }
            return ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Out-of-range indices are clamped to 0..2, e.g. slot 7 reports the secondary slot's
            // limit instead of an augment slot's limit of 1.
            return inventory.getSlotLimit(real(Math.max(0, Math.min(2, slot))));
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && mode().canInput() && accepts(stack);
        }
    }

    // ---- Getters ----

    private Direction getFacing() {
        BlockState state = m_58900_();
        // Block states without the f_61374_ property are treated as facing NORTH for side mapping.
        return state.m_61138_(BlockStateProperties.f_61374_)
                ? state.m_61143_(BlockStateProperties.f_61374_)
                : Direction.NORTH;
    }

    public MachineTier getTier() {
        return tier;
    }

    public EnergyStorage getEnergy() {
        return energy;
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public boolean isActive() {
        return active;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading() {
        // One-way flag; nothing in this class clears it.
        this.upgrading = true;
    }

    // ---- Augments ----

    /**
     * Augment slots accept only augments, only within the tier's slot count,
     * and at most one augment of each kind.
     */
    public boolean canHoldAugment(int slot, ItemStack stack) {
        // A null kind means the stack is not an augment. Example: a tier with three augment slots
        // accepts slots 3, 4 and 5, while slot 6 is refused although the handler has it.
        AugmentKind kind = AugmentKind.of(stack);
        if (kind == null || slot < SLOT_AUG_FIRST || slot >= SLOT_AUG_FIRST + tier.augmentSlots()) {
            return false;
        }
        // The slot being filled is skipped, so replacing an augment in place with another of the
        // same kind is allowed.
        for (int i = 0; i < tier.augmentSlots(); i++) {
            int other = SLOT_AUG_FIRST + i;
            if (other != slot && AugmentKind.of(inventory.getStackInSlot(other)) == kind) {
                return false;
            }
        }
        return true;
    }

    public ItemStack getAugmentStack(AugmentKind kind) {
        // Only the tier's slots are searched and the first match wins; anything beyond the tier's
        // count has no effect.
        for (int i = 0; i < tier.augmentSlots(); i++) {
            ItemStack s = inventory.getStackInSlot(SLOT_AUG_FIRST + i);
            if (AugmentKind.of(s) == kind) {
                return s;
            }
        }
        return ItemStack.f_41583_;
    }

    public int augmentLevel(AugmentKind kind) {
        ItemStack s = getAugmentStack(kind);
        // An empty result means level 0 without asking the stack for its level.
        return s.m_41619_() ? 0 : AugmentKind.levelOf(s);
    }

    /** Luck level, capped at 3. */
    public int getLuckLevel() {
        return Math.min(3, augmentLevel(AugmentKind.LUCK));
    }

    public int getEfficiencyLevel() {
        return Math.min(3, augmentLevel(AugmentKind.EFFICIENCY));
    }

    /** True when an automation augment is installed. */
    public boolean hasAutomationAugment() {
        return augmentLevel(AugmentKind.AUTOMATION) > 0;
    }

    /** Autostart and auto-eject need the augment only when the config requires it. */
    public boolean isAutomationAllowed() {
        return !Config.requireAutomation() || hasAutomationAugment();
    }

    /** Byproduct chance factor; 1.0 without luck. */
    public float getLuckFactor() {
        int level = getLuckLevel();
        // Level 0 returns 1.0 without reading the config, so the base chance stands unchanged.
        return level == 0 ? 1.0F : (float) Config.luckFactor(level);
    }

    /** Effective per-operation cost: tier cost x efficiency factor, at least 1. */
    public int getEnergyPerOperation() {
        int level = getEfficiencyLevel();
        float factor = level == 0 ? 1.0F : (float) Config.efficiencyFactor(level);
        // Example: a tier cost of 400 with a factor of 0.75 rounds to 300; a factor small enough
        // to round to 0 is lifted to 1.
        return Math.max(1, Math.round(tier.energyPerOperation() * factor));
    }

    /**
     * Processing time: the speed augment level picks the time from the config
     * (level 0 keeps the base time), scaled by the tier.
     */
    public int getProcessTime() {
        int level = getSpeedTier();
        // A speed level replaces the base time with the config's value for that level before tier
        // scaling, rather than scaling the base time.
        int base = level == 0 ? Config.baseProcessTime() : Config.speedTicks(level);
        return tier.scaleTime(base);
    }

    /** The base process time scaled by the tier, without the speed augment. */
    public int getBaseProcessTime() {
        return tier.scaleTime(Config.baseProcessTime());
    }

    /** Effective output yield per operation; level 0 = configured base. */
    public int getMultiplier() {
        int level = Math.min(3, augmentLevel(AugmentKind.MULTIPLIER));
        // A multiplier level replaces the base output with that level's yield; computeYield later
        // divides by the base output again.
        return level == 0 ? Config.baseOutput() : Config.multiplierYield(level);
    }

    public int getSpeedTier() {
        return Math.min(3, augmentLevel(AugmentKind.SPEED));
    }

    public int getMultiplierLevel() {
        return Math.min(3, augmentLevel(AugmentKind.MULTIPLIER));
    }

    public ItemStack getMultiplierAugmentStack() {
        return getAugmentStack(AugmentKind.MULTIPLIER);
    }

    public ItemStack getSpeedAugmentStack() {
        return getAugmentStack(AugmentKind.SPEED);
    }

    /** Expected main-output yield of the current operation for the info panel. */
    public int getDisplayYield() {
        // Without a recognised input the raw multiplier is shown; otherwise the chosen variant's
        // count goes through the same computeYield used when processing.
        DustResolver.Match match = currentMatch();
        if (match == null) {
            return getMultiplier();
        }
        return computeYield(match.variants().get(indexOfChoice(match)).baseCount());
    }

    /** Expected dust per minute: main yield plus the byproduct chance per operation. */
    public double getDustPerMinute() {
        // getInfoValue is the chance times 1000, so dividing by 1000 adds the expected byproduct
        // per operation. Example: yield 2, info value 250 and 200 ticks give 2.25 x 1200 / 200 =
        // 13.5; the max(1) guards against a zero time.
        double perOperation = getDisplayYield() + (getInfoValue() / 1000.0);
        return perOperation * 1200.0 / Math.max(1, getProcessTime());
    }

    /** Fixed-point byproduct chance for the info panel: actual chance x 1000, capped. */
    public int getInfoValue() {
        // Same chance formula as rollBonus, capped at 1.0 before scaling, e.g. a 0.25 chance gives
        // 250.
        double chance = Math.min(1.0,
                Config.byproductChance() * tier.byproductFactor() * getLuckFactor());
        return (int) Math.round(chance * 1000.0);
    }

    public void setActive(boolean value) {
        // Only a real change resets progress, so repeated calls with the same value leave a
        // running operation untouched.
        if (this.active != value) {
            this.active = value;
            this.progress = 0;
            m_6596_();
            if (f_58857_ != null) {
                BlockState state = m_58900_();
                // The block state is rewritten only when it carries the f_61448_ property and its
                // value differs from the new flag.
                if (state.m_61138_(BlockStateProperties.f_61448_)
                        && state.m_61143_(BlockStateProperties.f_61448_) != value) {
                    f_58857_.m_7731_(f_58858_,
                            state.m_61124_(BlockStateProperties.f_61448_, value), 3);
                }
            }
        }
    }

    /**
     * Manual start/stop button. Stopping while autostart is on blocks autostart
     * until the input changes or autostart is enabled again.
     */
    public void toggleActive() {
        if (this.active) {
            // A lockout is recorded only when autostart is on; with autostart off nothing in
            // serverTick would restart the machine.
            this.manualStop = this.autoStart;
            setActive(false);
        } else {
            // Starting manually always clears the lockout.
            this.manualStop = false;
            setActive(true);
        }
    }

    // ---- Comparator / fill ----

    public ComparatorMode getComparatorMode() {
        return comparatorMode;
    }

    public void cycleComparatorMode() {
        comparatorMode = comparatorMode.next();
        m_6596_();
        // Resetting the remembered signal to -1 forces the next updateComparator to notify, even
        // if the new mode yields the same level.
        lastComparatorSignal = -1;
    }

    /** Vanilla-style fill signal 0-15 from an item's count relative to its capacity. */
    private static int fillSignal(ItemStack stack, int slotLimit) {
        // An empty slot always gives 0, so any non-empty stack gives 1 to 15.
        if (stack.m_41619_()) {
            return 0;
        }
        // Capacity is the smaller of the item's max stack size and the slot limit, at least 1.
        // Example: 32 of 64 gives 1 + (int)(14 x 32 / 64) = 8, a full 64 gives 15.
        int max = Math.max(1, Math.min(stack.m_41741_(), slotLimit));
        return Math.max(1, Math.min(15, 1 + (int) (14.0 * stack.m_41613_() / max)));
    }

    public int getComparatorSignal() {
        return switch (comparatorMode) {
            case OUTPUT -> fillSignal(inventory.getStackInSlot(SLOT_OUTPUT), inventory.getSlotLimit(SLOT_OUTPUT));
            case INPUT -> fillSignal(inventory.getStackInSlot(SLOT_INPUT), inventory.getSlotLimit(SLOT_INPUT));
            case ENERGY -> {
                // Energy rounds down but any stored energy gives at least 1, e.g. 5000 of 20000
                // gives floor(3.75) = 3.
                int stored = energy.getEnergyStored();
                yield stored <= 0 ? 0
                        : Math.max(1, (int) Math.floor(15.0 * stored / Math.max(1, energy.getMaxEnergyStored())));
            }
            // Progress rounds up and is 0 while inactive, e.g. 50 of 200 ticks gives ceil(3.75) =
            // 4.
            case PROGRESS -> (!active || progress <= 0) ? 0
                    : Math.max(1, Math.min(15, (int) Math.ceil(15.0 * progress / Math.max(1, getProcessTime()))));
        };
    }

    /** Last signal sent, so neighbors are only notified when it changes. */
    private int lastComparatorSignal = -1;

    /**
     * Called at the top of every server tick; since signals are 0..15, the initial -1 makes the
     * first call always notify.
     */
    private void updateComparator() {
        if (f_58857_ == null) {
            return;
        }
        int signal = getComparatorSignal();
        if (signal != lastComparatorSignal) {
            lastComparatorSignal = signal;
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    // ---- Config getters & mutators ----

    public IoMode getItemMode(int side) {
        // Callers must pass a facing-relative side index 0..5; unlike the cycle methods this
        // getter does no range check.
        return itemModes[side];
    }

    public IoMode getEnergyMode(int side) {
        return energyModes[side];
    }

    public boolean isAutoEject() {
        return autoEject;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void cycleItemMode(int side) {
        // Out-of-range indices, e.g. from a menu packet, are ignored rather than throwing.
        if (side < 0 || side >= itemModes.length) {
            return;
        }
        itemModes[side] = itemModes[side].next();
        configChanged();
    }

    public void cycleEnergyMode(int side) {
        if (side < 0 || side >= energyModes.length) {
            return;
        }
        energyModes[side] = energyModes[side].next();
        configChanged();
    }

    public void toggleAutoEject() {
        autoEject = !autoEject;
        m_6596_();
    }

    public void toggleAutoStart() {
        autoStart = !autoStart;
        // Turning autostart on clears any lockout from an earlier manual stop.
        if (autoStart) {
            manualStop = false;
        }
        // Enabling autostart while redstone blocks the machine stops the current run.
        if (autoStart && !isRedstoneAllowed()) {
            setActive(false);
        }
        m_6596_();
    }

    public void cycleRedstoneMode() {
        redstoneMode = redstoneMode.next();
        // Progress is dropped but the active flag stays, so the run restarts from zero once the
        // gate opens.
        if (!isRedstoneAllowed()) {
            this.progress = 0;
        }
        m_6596_();
        if (f_58857_ != null) {
            // Makes the same level call on this position and block as configChanged.
            f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
        }
    }

    // ---- Dust selection ----

    @Nullable
    private DustResolver.Match currentMatch() {
        // Recomputed from the current input on each call; nothing caches the match.
        return DustResolver.match(f_58857_, inventory.getStackInSlot(SLOT_INPUT));
    }

    /** Current dust candidates as items. */
    public List<Item> getDustCandidates() {
        DustResolver.Match match = currentMatch();
        return match == null ? List.of() : match.items();
    }

    /** Index of the currently active variant among the candidates (0 when none). */
    public int getSelectedDustIndex() {
        DustResolver.Match match = currentMatch();
        return match == null ? 0 : indexOfChoice(match);
    }

    /** The active variant's slot: the stored choice when still valid, else the default. */
    private int indexOfChoice(DustResolver.Match match) {
        // Choices are keyed by the match key, so every input sharing that key shares one choice; a
        // stored id no longer among the variants falls back to DustResolver.defaultIndex.
        ResourceLocation chosen = dustChoices.get(match.key());
        List<DustResolver.Variant> variants = match.variants();
        if (chosen != null) {
            for (int i = 0; i < variants.size(); i++) {
                if (chosen.equals(BuiltInRegistries.f_257033_.m_7981_(variants.get(i).item()))) {
                    return i;
                }
            }
        }
        return DustResolver.defaultIndex(match.items());
    }

    public void selectDust(int index) {
        DustResolver.Match match = currentMatch();
        // An unrecognised input or an index outside the variants leaves the stored choice
        // unchanged.
        if (match == null || index < 0 || index >= match.variants().size()) {
            return;
        }
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(match.variants().get(index).item());
        if (key == null) {
            return;
        }
        // Changing the choice restarts progress, so a partly done operation starts over under the
        // new variant.
        dustChoices.put(match.key(), key);
        this.progress = 0;
        m_6596_();
    }

    /** Advances to the next candidate, wrapping around; no-op without variants. */
    public void cycleDustSelection() {
        List<Item> candidates = getDustCandidates();
        if (candidates.isEmpty()) {
            return;
        }
        // Example: three candidates with index 2 selected wraps to (2 + 1) % 3 = 0.
        selectDust((getSelectedDustIndex() + 1) % candidates.size());
    }

    // ---- Menu helpers ----

    public int packItemModes() {
        return pack(itemModes);
    }

    public int packEnergyModes() {
        return pack(energyModes);
    }

    private static int pack(IoMode[] modes) {
        int value = 0;
        for (int i = 0; i < modes.length; i++) {
            // Side i takes the two bits starting at 2i, so six sides fill the low 12 bits; ordinal
            // 1 on side 2 adds 1 << 4 = 16. Ordinals must stay below 4 to fit.
            value |= modes[i].ordinal() << (i * 2);
        }
        return value;
    }

    private void configChanged() {
        // Used by both side-mode cyclers, since those changes alter what neighbouring blocks may
        // insert or extract.
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
        }
    }

    // ---- Ticking ----

    private boolean isRedstoneAllowed() {
        // Without a level there is no signal to read, so the gate counts as open.
        if (f_58857_ == null) {
            return true;
        }
        boolean powered = f_58857_.m_276867_(f_58858_);
        return switch (redstoneMode) {
            case IGNORE -> true;
            case REQUIRE_SIGNAL -> powered;
            case REQUIRE_NO_SIGNAL -> !powered;
        };
    }

    /**
     * Output for a given dust variant: the variant's base count scaled by the
     * multiplier yield relative to the configured base output, rounded and
     * never below 1.
     */
    private int computeYield(int baseCount) {
        // Multiplying before dividing keeps fractions until the final round. Example: base count
        // 2, multiplier 3, base output 1 gives 6; base count 1, multiplier 3, base output 2 gives
        // round(1.5) = 2.
        return Math.max(1, Math.round((float) (baseCount * getMultiplier()) / Config.baseOutput()));
    }

    /** Whether the whole stack fits into the slot. */
    private boolean hasRoom(int slot, ItemStack stack) {
        // An empty slot always has room; otherwise item and tags must match and the total must
        // stay within the smaller max stack size.
        ItemStack current = inventory.getStackInSlot(slot);
        if (current.m_41619_()) {
            return true;
        }
        return ItemStack.m_150942_(current, stack)
                && current.m_41613_() + stack.m_41613_() <= Math.min(current.m_41741_(), stack.m_41741_());
    }

    /**
     * The main output for the given input, or null when there is none or it
     * does not fit into the output slot.
     */
    @Nullable
    private ItemStack makeOutput(ItemStack input) {
        // Null covers three cases the tick treats alike: empty input, no match, or no room for the
        // whole output, e.g. 60 dust in the slot with 6 more yielded.
        if (input.m_41619_()) {
            return null;
        }
        DustResolver.Match match = DustResolver.match(f_58857_, input);
        if (match == null) {
            return null;
        }
        DustResolver.Variant variant = match.variants().get(indexOfChoice(match));
        ItemStack output = new ItemStack(variant.item(), computeYield(variant.baseCount()));
        return hasRoom(SLOT_OUTPUT, output) ? output : null;
    }

    /** Remembers the dust being produced for particles and syncs it to clients. */
    private void trackParticleDust(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        // Unchanged ids return early, so the level call below happens only when the produced dust
        // changes.
        if (id == null || id.equals(particleDust)) {
            return;
        }
        particleDust = id;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /** Dust item last produced; null if none has been tracked yet. */
    @Nullable
    public Item getParticleDust() {
        // The saved id is looked up in the item registry on each call.
        return particleDust == null ? null : BuiltInRegistries.f_257033_.m_7745_(particleDust);
    }

    private boolean canProcess(ItemStack input) {
        // Used only by autostart; it needs both a fitting output and enough energy for one whole
        // operation.
        return makeOutput(input) != null && energy.getEnergyStored() >= getEnergyPerOperation();
    }

    public void serverTick() {
        // Does nothing without a level or when the level's f_46443_ flag is set.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        // The comparator is refreshed before any early return, so signals keep tracking while
        // redstone or inactivity stop the work.
        updateComparator();

        boolean automation = isAutomationAllowed();

        // Auto eject runs regardless of the active state and redstone gate.
        if (autoEject && automation && f_58857_.m_46467_() % EJECT_INTERVAL == 0) {
            ejectOutput();
        }

        // A closed gate zeroes progress every tick while leaving the active flag set, so an
        // interrupted operation restarts from the beginning.
        if (!isRedstoneAllowed()) {
            progress = 0;
            return;
        }

        ItemStack input = inventory.getStackInSlot(SLOT_INPUT);

        // Autostart begins an operation when work is possible;
        // a manual stop overrides it.
        if (autoStart && automation && !manualStop && !active && canProcess(input)) {
            manualStop = false;
            setActive(true);
        }

        // Inactive devices pause entirely: no cost, no output, even with items inside.
        if (!active) {
            return;
        }

        // The output determines both whether work continues and the dust type
        // shown by the particles.
        ItemStack output = makeOutput(input);
        // Progress resets whenever the output is missing or would not fit, so a full output slot
        // restarts the timer rather than pausing it.
        if (output == null) {
            progress = 0;
            return;
        }
        // Particles are updated only for operations that could actually produce output.
        trackParticleDust(output.m_41720_());

        // Energy is only checked here and paid in full at completion, so a store drained
        // mid-operation drops progress to 0.
        if (energy.getEnergyStored() < getEnergyPerOperation()) {
            progress = 0;
            return;
        }

        progress++;
        // Example: with a process time of 200 the 200th qualifying tick finishes; the time is
        // re-read each tick, so a speed change applies mid-run.
        if (progress >= getProcessTime()) {
            finishOperation(output);
        }
    }

    /** Completion consumes one input; room for the main output was checked beforehand. */
    private void finishOperation(ItemStack output) {
        // The input is copied before extraction so trace matching still sees the item even when
        // the last one was taken.
        ItemStack inputBefore = inventory.getStackInSlot(SLOT_INPUT).m_41777_();
        inventory.extractItem(SLOT_INPUT, 1, false);
        // Room was confirmed by makeOutput earlier in the same tick, so the return value is not
        // checked.
        addToSlot(SLOT_OUTPUT, output.m_41777_());
        // The main output is added before the bonus, so the bonus finds a non-empty stack to grow;
        // traces go to the secondary slot and energy is paid last.
        rollBonus();
        rollTraces(inputBefore);
        energy.consume(getEnergyPerOperation());
        progress = 0;
        m_6596_();
    }

    /** Inserts the stack into the slot when it fits completely; returns false otherwise. */
    private boolean addToSlot(int slot, ItemStack stack) {
        ItemStack current = inventory.getStackInSlot(slot);
        // An empty slot receives the given stack object itself; the main output is passed as a
        // copy so the tick's stack stays separate.
        if (current.m_41619_()) {
            inventory.setStackInSlot(slot, stack);
            return true;
        }
        if (ItemStack.m_150942_(current, stack)
                && current.m_41613_() + stack.m_41613_() <= current.m_41741_()) {
            ItemStack merged = current.m_41777_();
            merged.m_41769_(stack.m_41613_());
            inventory.setStackInSlot(slot, merged);
            return true;
        }
        return false;
    }

    /**
     * Byproduct roll after an operation: chance = configured x tier x luck;
     * a success adds one extra item to the main output.
     */
    private void rollBonus() {
        if (f_58857_ == null) {
            return;
        }
        // Example: base 0.1, tier factor 1.5 and luck 2.0 give 0.3; any product above 1 is capped
        // so the roll always succeeds.
        double chance = Math.min(1.0, Config.byproductChance() * tier.byproductFactor() * getLuckFactor());
        if (chance <= 0.0) {
            return;
        }
        // Succeeds when the value drawn from the level's m_213780_ source is below the chance.
        if (f_58857_.m_213780_().m_188500_() >= chance) {
            return;
        }
        ItemStack current = inventory.getStackInSlot(SLOT_OUTPUT);
        // Adds a single item to the main output, and only while that stack is below its maximum;
        // the secondary slot is never used for the bonus.
        if (!current.m_41619_() && current.m_41613_() < current.m_41741_()) {
            ItemStack merged = current.m_41777_();
            merged.m_41769_(1);
            inventory.setStackInSlot(SLOT_OUTPUT, merged);
        }
        // No room for the bonus: the output is simply not overfilled.
    }

    /**
     * Trace byproduct rolls: every result rolls independently against its
     * chance x the machine's byproduct factors, and the item goes into the
     * secondary/byproduct slot when it fits (overflow is ignored).
     */
    private void rollTraces(ItemStack input) {
        // Traces are skipped entirely when the config disables them.
        if (f_58857_ == null || !Config.traceEnabled()) {
            return;
        }
        // Matched against the input as it was before this operation consumed one.
        TraceRecipe recipe = DustResolver.matchTrace(f_58857_, input);
        if (recipe == null) {
            return;
        }
        // The factor combines tier, luck and the config's trace multiplier; the base byproduct
        // chance is not part of it.
        double factor = tier.byproductFactor() * getLuckFactor() * Config.traceMultiplier();
        for (TraceRecipe.Result result : recipe.getResults()) {
            // Each result is capped at 1.0 and rolled on its own, so several traces can land from
            // one operation.
            double chance = Math.min(1.0, result.chance() * factor);
            if (chance <= 0.0 || f_58857_.m_213780_().m_188500_() >= chance) {
                continue;
            }
            ItemStack stack = result.resolve();
            // Null or empty resolutions are skipped; a trace that does not fit makes addToSlot
            // return false and is dropped.
            if (stack != null && !stack.m_41619_()) {
                addToSlot(SLOT_SECONDARY, stack);
            }
        }
    }

    /** Pushes out of outputs (each up to a stack at a time) into neighbors on output-enabled sides. */
    private void ejectOutput() {
        if (f_58857_ == null) {
            return;
        }
        // Returns before any neighbour lookup when both output slots are empty.
        if (inventory.getStackInSlot(SLOT_OUTPUT).m_41619_() && inventory.getStackInSlot(SLOT_SECONDARY).m_41619_()) {
            return;
        }
        for (Direction dir : Direction.values()) {
            // Side permission uses the same facing-relative mapping as the capability wrappers.
            if (!itemModes[PulverizerSide.of(getFacing(), dir).ordinal()].canOutput()) {
                continue;
            }
            BlockEntity neighbor = f_58857_.m_7702_(f_58858_.m_121945_(dir));
            if (neighbor == null) {
                continue;
            }
            IItemHandler target = neighbor
                    .getCapability(ForgeCapabilities.ITEM_HANDLER, dir.m_122424_())
                    .resolve().orElse(null);
            if (target == null) {
                continue;
            }
            // Both slots are offered to every accepting neighbour in Direction order, so earlier
            // directions get first pick.
            pushSlot(SLOT_OUTPUT, target);
            pushSlot(SLOT_SECONDARY, target);
        }
    }

    /** Moves up to a stack of what fits from an output slot into the target. */
    private void pushSlot(int slot, IItemHandler target) {
        // A simulated pass finds how much fits before anything moves; e.g. 40 dust offered with 25
        // accepted extracts exactly 25 for real.
        ItemStack offered = inventory.extractItem(slot, EJECT_AMOUNT, true);
        if (offered.m_41619_()) {
            return;
        }
        ItemStack remainder = ItemHandlerHelper.insertItem(target, offered, true);
        int accepted = offered.m_41613_() - remainder.m_41613_();
        if (accepted <= 0) {
            return;
        }
        ItemStack taken = inventory.extractItem(slot, accepted, false);
        ItemHandlerHelper.insertItem(target, taken, false);
    }

    public void dropContents() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        // Every slot, augments included, is spawned as a copy and then emptied, so a second call
        // drops nothing.
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5,
                        f_58858_.m_123343_() + 0.5, stack.m_41777_());
                inventory.setStackInSlot(i, ItemStack.f_41583_);
            }
        }
    }

    // ---- Menu & sync ----

    @Override
    public Component m_5446_() {
        return Component.m_237115_(m_58900_().m_60734_().m_7705_());
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new OrePulverizerMenu(id, inv, f_58858_);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    // ---- Persistence ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Enums are stored by ordinal, so reordering RedstoneMode, ComparatorMode or IoMode
        // changes how existing saves load.
        super.m_183515_(tag);
        tag.m_128405_("Energy", energy.getEnergyStored());
        tag.m_128379_("Active", active);
        tag.m_128405_("Progress", progress);
        tag.m_128379_("AutoEject", autoEject);
        tag.m_128379_("AutoStart", autoStart);
        tag.m_128379_("ManualStop", manualStop);
        tag.m_128405_("RedstoneMode", redstoneMode.ordinal());
        tag.m_128405_("ComparatorMode", comparatorMode.ordinal());
        // The key is written only once a dust has been tracked; loading treats its absence as
        // null.
        if (particleDust != null) {
            tag.m_128359_("ParticleDust", particleDust.toString());
        }
        tag.m_128385_("ItemModes", Arrays.stream(itemModes).mapToInt(Enum::ordinal).toArray());
        tag.m_128385_("EnergyModes", Arrays.stream(energyModes).mapToInt(Enum::ordinal).toArray());
        tag.m_128365_("Inventory", inventory.serializeNBT());
        // The version is written on every save so loading can tell the current layout from older
        // ones.
        tag.m_128405_("InvVersion", INV_VERSION);
        CompoundTag choices = new CompoundTag();
        // Choices are flattened to match-key to id-string entries.
        dustChoices.forEach((key, dust) -> choices.m_128359_(key, dust.toString()));
        tag.m_128365_("DustChoices", choices);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // setStored clamps, so a saved value cannot exceed this tier's capacity or go negative.
        energy.setStored(tag.m_128451_("Energy"));
        active = tag.m_128471_("Active");
        progress = tag.m_128451_("Progress");
        autoEject = tag.m_128471_("AutoEject");
        autoStart = tag.m_128471_("AutoStart");
        manualStop = tag.m_128471_("ManualStop");
        redstoneMode = RedstoneMode.byIndex(tag.m_128451_("RedstoneMode"));
        comparatorMode = ComparatorMode.byIndex(tag.m_128451_("ComparatorMode"));
        particleDust = tag.m_128441_("ParticleDust") ? ResourceLocation.m_135820_(tag.m_128461_("ParticleDust")) : null;

        int[] items = tag.m_128465_("ItemModes");
        // Only indices present in both arrays are read; sides missing from the tag keep their
        // current modes.
        for (int i = 0; i < itemModes.length && i < items.length; i++) {
            itemModes[i] = IoMode.byIndex(items[i]);
        }
        int[] energies = tag.m_128465_("EnergyModes");
        for (int i = 0; i < energyModes.length && i < energies.length; i++) {
            energyModes[i] = IoMode.byIndex(energies[i]);
        }

        CompoundTag inv = tag.m_128469_("Inventory");
        // An absent InvVersion reads as 0, which counts as an old layout and goes through
        // migration.
        if (tag.m_128451_("InvVersion") < INV_VERSION) {
            migrateOldInventory(inv);
        } else {
            // Forcing Size to SLOT_COUNT makes the handler keep all eight slots whatever size was
            // saved.
            inv.m_128405_("Size", SLOT_COUNT);
            inventory.deserializeNBT(inv);
        }

        // Earlier choices are cleared so entries absent from the tag do not linger.
        dustChoices.clear();
        CompoundTag choices = tag.m_128469_("DustChoices");
        for (String key : choices.m_128431_()) {
            // Entries whose parsed id is null are skipped.
            ResourceLocation id = ResourceLocation.m_135820_(choices.m_128461_(key));
            if (id != null) {
                dustChoices.put(key, id);
            }
        }
    }

    /**
     * Old layout: 0 input, 1 output, 2..4 augments, 5 secondary. Input, output
     * and secondary keep their roles; augments move to the first free augment slots.
     */
    private void migrateOldInventory(CompoundTag oldTag) {
        // A temporary handler reads the old tag at whatever size it was saved with.
        ItemStackHandler old = new ItemStackHandler();
        old.deserializeNBT(oldTag);

        // All current slots are cleared first so nothing already in the handler survives the
        // remap.
        for (int i = 0; i < SLOT_COUNT; i++) {
            inventory.setStackInSlot(i, ItemStack.f_41583_);
        }
        int size = old.getSlots();
        // Size checks let old saves with fewer slots load without reading past their end.
        if (size > 0) {
            inventory.setStackInSlot(SLOT_INPUT, old.getStackInSlot(0));
        }
        if (size > 1) {
            inventory.setStackInSlot(SLOT_OUTPUT, old.getStackInSlot(1));
        }
        if (size > 5) {
            inventory.setStackInSlot(SLOT_SECONDARY, old.getStackInSlot(5));
        }
        int next = SLOT_AUG_FIRST;
        // Old slots 2 to 4 are scanned in order and recognised augments are packed into slots 3, 4
        // and 5; non-augments found there are not carried over.
        for (int i = 2; i <= 4 && i < size; i++) {
            ItemStack s = old.getStackInSlot(i);
            if (!s.m_41619_() && AugmentKind.of(s) != null && next < SLOT_COUNT) {
                inventory.setStackInSlot(next++, s);
            }
        }
    }

    // ---- Capabilities ----

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Every cached handle, internal and per side, is invalidated so holders of these optionals
        // stop using this entity.
        energyCapInternal.invalidate();
        itemCapInternal.invalidate();
        energyCaps.values().forEach(LazyOptional::invalidate);
        itemCaps.values().forEach(LazyOptional::invalidate);
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            // A null side gets the internal wrapper; any other side gets its own cached wrapper,
            // which applies that face's mode.
            return (side == null ? energyCapInternal : energyCaps.get(side)).cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return (side == null ? itemCapInternal : itemCaps.get(side)).cast();
        }
        return super.getCapability(cap, side);
    }
}
