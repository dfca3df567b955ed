/*
 * Tests that the ore pulverizer's saved tag round-trips. A machine at a fixed position is set up,
 * run part of the way, saved, and rebuilt through reload the way a chunk load creates a block
 * entity; it is then compared setting by setting and run to the end. Other tests load hand-made
 * tags to check that energy is clamped, that out-of-range modes and unknown item ids fall back,
 * and that inventories from InvVersion 0 and 1 move into the eight-slot layout. Each test clears
 * the position when it ends.
 */
package com.rennono.dustforge.blockentity;

import static com.rennono.dustforge.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennono.dustforge.Game;
import com.rennono.dustforge.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

class SaveLoadTest {
    static final BlockPos P = new BlockPos(210, 64, 0);

    static OrePulverizerBlockEntity place() {
        // Clearing first means each test starts with a new block entity, whatever an earlier test
        // left.
        Game.clear(P);
        return Game.place(P, ModItems.ORE_PULVERIZER.get());
    }

    /** As a chunk load does: a new block entity from the block, loaded from the saved tag. */
    static OrePulverizerBlockEntity reload(CompoundTag tag) {
        var state = SERVER.m_8055_(P);
        // The block makes a fresh entity, the tag is loaded into it, and it replaces the old one
        // in the level. Later ticks and client updates then use the reloaded entity.
        var be = (OrePulverizerBlockEntity) ((EntityBlock) state.m_60734_()).m_142194_(P, state);
        be.m_142466_(tag);
        SERVER.setBlockEntity(be);
        return be;
    }

    static String slots(OrePulverizerBlockEntity m) {
        List<ItemStack> l = new ArrayList<>();
        // Eight slots, as the tests show: 0 input, 1 output, 2 trace output, 3 to 7 augments.
        for (int i = 0; i < 8; i++) l.add(m.getInventory().getStackInSlot(i));
        return l.toString();
    }

    @Test
    void savedMachineLoadsWithItsWorkAndSettingsAndTheClientHasThem() {
        RandomSource rnd = SERVER.random;
        SERVER.random = RandomSource.create(1); // first roll 0.73: no bonus (chance 0.1); the trace chance is 1.0
        var m = place();
        m.getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().get().receiveEnergy(45_000, false);
        // Input enters through the top face here.
        m.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve().get().insertItem(0, stack("minecraft:raw_tin", 3), false);
        m.getInventory().setStackInSlot(4, new ItemStack(ModItems.LUCK_AUGMENT_2.get()));
        Game.useOn(P, ItemStack.f_41583_, false);
        // Raw button ids in order. Together they give the settings checked after reload: active,
        // auto-eject and auto-start on, redstone and comparator modes, side modes, and dust index
        // 1. Id 31 is sent twice.
        for (int id : new int[] {1, 10, 21, 30, 31, 31, 33, 101, 0}) MC.f_91072_.m_105208_(LOCAL.containerMenu.f_38840_, id);
        PLAYER.closeContainer();
        MC.m_91152_(null);
        // 30 of the basic 100 ticks, so unfinished progress is part of the save.
        ticks(30);
        CompoundTag saved = m.m_187482_();
        var r = reload(saved);
        // Saving the reloaded entity gives an equal tag, so loading loses or changes nothing.
        assertEquals(saved, r.m_187482_());
        // The last value is read from the client level's entity, showing the particle dust reached
        // the client.
        assertEquals(List.of(true, 30, 45_000, true, true, RedstoneMode.REQUIRE_NO_SIGNAL, ComparatorMode.INPUT,
                        IoMode.NONE, IoMode.OUTPUT, 1, item("thermal:tin_dust"), item("thermal:tin_dust")),
                List.of(r.isActive(), r.getProgress(), r.getEnergy().getEnergyStored(), r.isAutoEject(), r.isAutoStart(),
                        r.getRedstoneMode(), r.getComparatorMode(), r.getItemMode(0), r.getEnergyMode(1), r.getSelectedDustIndex(),
                        r.getParticleDust(), ((OrePulverizerBlockEntity) CLIENT.m_7702_(P)).getParticleDust()));
        // The remaining 70 ticks finish the operation. One raw tin gives 2 Thermal tin dust (index
        // 1) and a nickel trace, and energy goes from 45,000 to 25,000.
        ticks(70);
        SERVER.random = rnd;
        assertEquals("[2 minecraft:raw_tin, 2 thermal:tin_dust, 1 mekanism:dust_nickel, 0 minecraft:air, 1 dustforge:luck_augment_2, "
                + "0 minecraft:air, 0 minecraft:air, 0 minecraft:air] 25000", slots(r) + " " + r.getEnergy().getEnergyStored());
        Game.clear(P);
    }

    @Test
    void loadClampsEnergyKeepsEightSlotsAndFallsBackOnBadValues() {
        place();
        CompoundTag t = new CompoundTag(), inv = new CompoundTag(), choices = new CompoundTag();
        // 5,000,000 energy is clamped to the basic capacity of 1,000,000.
        t.m_128405_("Energy", 5_000_000);
        t.m_128405_("RedstoneMode", 9);
        t.m_128405_("ComparatorMode", -1);
        // Item mode 0 becomes OUTPUT from 2, mode 1 falls back to NONE from 7, and mode 2, which
        // has no entry, stays BOTH.
        t.m_128385_("ItemModes", new int[] {2, 7});
        t.m_128359_("ParticleDust", "Bad Id");
        t.m_128405_("InvVersion", 2);
        // A stored size of 3 does not shrink the inventory: slot 7 can still be set after the
        // load.
        inv.m_128405_("Size", 3);
        t.m_128365_("Inventory", inv);
        // The unknown item id is dropped, so the saved DustChoices tag is empty and the particle
        // dust is null.
        choices.m_128359_("tin", "Bad Id");
        t.m_128365_("DustChoices", choices);
        var r = reload(t);
        r.getInventory().setStackInSlot(7, new ItemStack(ModItems.SPEED_AUGMENT_1.get()));
        assertEquals(List.of(1_000_000, RedstoneMode.IGNORE, ComparatorMode.OUTPUT, IoMode.OUTPUT, IoMode.NONE, IoMode.BOTH, 0),
                List.of(r.getEnergy().getEnergyStored(), r.getRedstoneMode(), r.getComparatorMode(), r.getItemMode(0),
                        r.getItemMode(1), r.getItemMode(2), r.m_187482_().m_128469_("DustChoices").m_128431_().size()));
        assertNull(r.getParticleDust());
        // Negative stored energy loads as 0.
        t.m_128405_("Energy", -5);
        assertEquals(0, reload(t).getEnergy().getEnergyStored());
        Game.clear(P);
    }

    @Test
    void oldInventoryLayoutMovesIntoTheNewSlots() {
        place();
        // Version 1 used six slots: input, output, two augments, flint and a trace dust. They move
        // to input 0, output 1, trace 2 and augments 3 and 4, and the flint is not kept.
        ItemStackHandler old = new ItemStackHandler(6);
        String[] ids = {"minecraft:raw_tin", "thermal:tin_dust", "dustforge:luck_augment_1", "minecraft:flint", "dustforge:speed_augment_2", "thermal:nickel_dust"};
        for (int i = 0; i < 6; i++) old.setStackInSlot(i, stack(ids[i], i < 2 ? 3 + i : 1));
        CompoundTag t = new CompoundTag();
        t.m_128365_("Inventory", old.serializeNBT());
        t.m_128405_("InvVersion", 1);
        var r = reload(t);
        assertEquals("[3 minecraft:raw_tin, 4 thermal:tin_dust, 1 thermal:nickel_dust, 1 dustforge:luck_augment_1, "
                + "1 dustforge:speed_augment_2, 0 minecraft:air, 0 minecraft:air, 0 minecraft:air]", slots(r));
        // Saving after the move writes version 2, so the layout is not converted again.
        assertEquals(2, r.m_187482_().m_128451_("InvVersion"));
        old.setSize(2);
        old.setStackInSlot(1, stack("thermal:lead_dust", 5));
        t.m_128365_("Inventory", old.serializeNBT());
        t.m_128405_("InvVersion", 0);
        // Loading again into the same entity replaces all earlier contents. The two version-0
        // slots map to input and output, so the lead dust lands in slot 1.
        r.m_142466_(t);
        assertEquals("[0 minecraft:air, 5 thermal:lead_dust, 0 minecraft:air, 0 minecraft:air, 0 minecraft:air, "
                + "0 minecraft:air, 0 minecraft:air, 0 minecraft:air]", slots(r));
        Game.clear(P);
    }
}
