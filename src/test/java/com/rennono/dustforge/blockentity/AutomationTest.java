/*
 * Drives a pulverizer through its sides and automation. The per-side item and energy modes decide
 * what each capability may do, and neighbouring crates receive what the machine ejects. The
 * automation augment lets auto-start and auto-eject run the machine. PulverizerSide maps world
 * directions to faces relative to the facing. Redstone modes gate progress, and comparator modes
 * choose what the signal reports. Each test places its machine at its own x in the shared Game
 * world and restores the random source, config or input it changed.
 */
package com.rennono.dustforge.blockentity;

import static com.rennono.dustforge.Game.ticks;
import static com.rennono.dustforge.blockentity.PulverizerSide.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.Game;
import com.rennono.dustforge.registry.ModItems;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class AutomationTest {
    /** A basic machine placed by the player standing south of it, so it faces south. */
    static OrePulverizerBlockEntity place(BlockPos pos) {
        // Clears first, so a block left at pos by an earlier test cannot stop placement.
        Game.clear(pos);
        return Game.place(pos, ModItems.ORE_PULVERIZER.get());
    }

    static <T> T cap(OrePulverizerBlockEntity be, Capability<T> cap, Direction side) {
        // orElseThrow makes a side lacking the capability fail the test.
        return be.getCapability(cap, side).resolve().orElseThrow();
    }

    static Game.CrateEntity crate(BlockPos pos, ItemStack... stacks) {
        Game.SERVER.m_7731_(pos, Game.CHEST.m_49966_(), 3);
        Game.CrateEntity crate = (Game.CrateEntity) Game.SERVER.m_7702_(pos);
        // Stacks fill slots from 0 upward; the crate has only 2 slots.
        for (int i = 0; i < stacks.length; i++) crate.items.setStackInSlot(i, stacks[i]);
        return crate;
    }

    static int count(ItemStack stack) {
        return stack.m_41613_();
    }

    @Test
    void neighboursReachTheMachineBySideAndAutomationRunsIt() {
        BlockPos pos = new BlockPos(120, 64, 0);
        OrePulverizerBlockEntity be = place(pos);
        RandomSource random = Game.SERVER.random; // no roll succeeds: no bonus dust
        // Always returns 0.99, so every chance check below that value fails. SERVER is shared, so
        // the real source is put back in finally.
        Game.SERVER.random = new RandomSource() {
            public int m_188503_(int bound) { return 0; }
            public double m_188500_() { return 0.99; }
            public float m_188501_() { return 0.99F; }
        };
        try { // facing south: north is BACK, west LEFT, east RIGHT
            Game.CrateEntity back = crate(pos.m_121945_(Direction.NORTH), Game.stack("thermal:lead_dust", 62), Game.stack("minecraft:stick", 64));
            Game.CrateEntity left = crate(pos.m_121945_(Direction.WEST));
            // Cycles the west face's item mode; afterwards west takes no input and offers no
            // output.
            be.cycleItemMode(LEFT.ordinal());
            IItemHandler top = cap(be, ForgeCapabilities.ITEM_HANDLER, Direction.UP);
            IItemHandler west = cap(be, ForgeCapabilities.ITEM_HANDLER, Direction.WEST);
            // Sticks have no recipe, so all 2 come back.
            assertEquals(2, count(top.insertItem(0, Game.stack("minecraft:stick", 2), false)));
            // Slot 1 is output and refuses all 3 flint pushed in from outside.
            assertEquals(3, count(top.insertItem(1, Game.stack("minecraft:flint", 3), false)));
            assertEquals(1, count(west.insertItem(0, Game.stack("minecraft:flint", 1), false)));
            assertTrue(top.insertItem(0, Game.stack("minecraft:flint", 3), false).m_41619_());
            // Input cannot be pulled back out through the top.
            assertTrue(top.extractItem(0, 1, false).m_41619_());
            IEnergyStorage east = cap(be, ForgeCapabilities.ENERGY, Direction.EAST);
            // Only 50,000 of the 60,000 offered is taken; the east side accepts energy but gives
            // none.
            assertEquals(50_000, east.receiveEnergy(60_000, false));
            assertEquals(0, east.extractEnergy(1_000, false));
            // After one cycle the east side reverses: it refuses energy and gives out 1,000.
            be.cycleEnergyMode(RIGHT.ordinal());
            assertEquals(0, east.receiveEnergy(1_000, false));
            assertEquals(1_000, east.extractEnergy(1_000, false));

            be.toggleAutoStart();
            be.toggleAutoEject();
            ticks(10);
            // With the automation requirement at its default, auto-start does nothing until the
            // augment is in.
            assertFalse(be.isActive());
            be.getInventory().insertItem(3, new ItemStack(ModItems.AUTOMATION_AUGMENT.get()), false);
            ticks(100);
            assertTrue(be.isActive());
            assertEquals(3, count(be.getInventory().getStackInSlot(1)));
            // One flint operation in 100 ticks: 50,000 − 1,000 extracted − 20,000 = 29,000 FE,
            // giving flint's 3 lead dust.
            assertEquals(29_000, be.getEnergy().getEnergyStored());
            assertEquals(3, count(top.extractItem(1, 5, true)));
            assertTrue(west.extractItem(1, 1, true).m_41619_());
            while (Game.SERVER.m_46467_() % 8 != 7) ticks(1);
            assertEquals(3, count(be.getInventory().getStackInSlot(1)));
            ticks(1);
            // The north crate had 62 lead dust and a full stick stack, so only 2 of the 3 dust
            // fit, leaving 1.
            assertEquals(64, count(back.items.getStackInSlot(0)));
            assertEquals(1, count(be.getInventory().getStackInSlot(1)));
            back.items.extractItem(0, 64, false);
            // Emptying the crate changes nothing until the next eighth tick, which pushes the last
            // dust.
            ticks(7);
            assertEquals(1, count(be.getInventory().getStackInSlot(1)));
            ticks(1);
            assertEquals(1, count(back.items.getStackInSlot(0)));
            // The west crate gets nothing, because west no longer outputs.
            assertTrue(left.items.getStackInSlot(0).m_41619_());

            be.toggleActive();
            // Switched off by hand, the machine stays off for 3 ticks even though flint and energy
            // remain.
            ticks(3);
            assertFalse(be.isActive());
            top.insertItem(0, Game.stack("minecraft:flint", 1), false);
            ticks(1);
            // A fresh insertion lets auto-start turn it back on within one tick.
            assertTrue(be.isActive());
        } finally {
            Game.SERVER.random = random;
            // Emptying the input keeps this machine from working on in the shared world.
            be.getInventory().setStackInSlot(0, ItemStack.f_41583_);
        }
    }

    @Test
    void sidesAreTakenRelativeToTheFacing() {
        assertEquals(List.of(BOTTOM, TOP, FRONT, BACK, RIGHT, LEFT),
                Arrays.stream(Direction.values()).map(d -> PulverizerSide.of(Direction.NORTH, d)).toList());
        assertEquals(List.of(BOTTOM, TOP, RIGHT, LEFT, BACK, FRONT),
                Arrays.stream(Direction.values()).map(d -> PulverizerSide.of(Direction.EAST, d)).toList());
    }

    @Test
    void withoutRequireAugmentAutoStartWaitsOnlyUntilTheMachineCanWork() {
        boolean old = Config.REQUIRE_AUTOMATION.get();
        // With the requirement off, auto-start needs no augment; the old value is put back in
        // finally.
        Config.REQUIRE_AUTOMATION.set(false);
        OrePulverizerBlockEntity be = place(new BlockPos(124, 64, 0));
        try {
            be.getInventory().insertItem(0, Game.stack("minecraft:flint", 1), false);
            be.toggleAutoStart();
            ticks(2);
            // Input alone is not enough: without energy the machine stays off.
            assertFalse(be.isActive());
            be.getEnergy().receiveEnergy(20_000, false);
            ticks(1);
            // One operation's worth of energy, 20,000, lets it start on the next tick.
            assertTrue(be.isActive());
        } finally {
            Config.REQUIRE_AUTOMATION.set(old);
            be.getInventory().setStackInSlot(0, ItemStack.f_41583_);
        }
    }

    @Test
    void redstoneGatesProgressAndTheComparatorReadsItsMode() {
        BlockPos pos = new BlockPos(128, 64, 0);
        BlockPos east = pos.m_121945_(Direction.EAST);
        OrePulverizerBlockEntity be = place(pos);
        // Five calls, because one call takes at most 50,000; that gives 250,000 FE.
        for (int i = 0; i < 5; i++) be.getEnergy().receiveEnergy(50_000, false);
        be.getInventory().insertItem(0, Game.stack("minecraft:flint", 5), false);
        be.toggleActive();
        int[] progress = new int[6];
        for (int mode = 0; mode < 3; mode++) {
            ticks(1);
            progress[mode * 2] = be.getProgress();
            Game.SERVER.m_7731_(east, Blocks.REDSTONE_BLOCK.m_49966_(), 3);
            ticks(1);
            progress[mode * 2 + 1] = be.getProgress();
            Game.clear(east);
            be.cycleRedstoneMode();
        }
        // IGNORE advances on both ticks (1, 2). REQUIRE_SIGNAL drops to 0 without the east
        // redstone block, then advances to 1 with it. REQUIRE_NO_SIGNAL advances to 2, then drops
        // to 0 under the signal. Three cycles bring the mode back to IGNORE.
        assertArrayEquals(new int[] {1, 2, 0, 1, 2, 0}, progress);
        // Redstone gating pauses progress but never switches the machine off.
        assertTrue(be.isActive());

        assertEquals(0, Game.SERVER.comparatorOutput(pos));
        be.getInventory().setStackInSlot(1, Game.stack("thermal:lead_dust", 32));
        long before = Game.SERVER.comparatorUpdates.stream().filter(pos::equals).count();
        ticks(2);
        // Filling the output by hand leads to exactly one comparator update at pos within two
        // ticks.
        assertEquals(before + 1, Game.SERVER.comparatorUpdates.stream().filter(pos::equals).count());
        int[] signals = new int[4];
        // Reads one signal per comparator mode, cycling to the next mode after each read.
        for (int mode = 0; mode < 4; mode++) {
            signals[mode] = Game.SERVER.comparatorOutput(pos);
            be.cycleComparatorMode();
        }
        // output 32/64, input 5/64, energy 250,000/1,000,000, progress 2/100
        assertArrayEquals(new int[] {8, 2, 3, 1}, signals);
        be.cycleRedstoneMode(); // needs a signal, and none is there
        be.toggleAutoStart();
        // Right after these calls, without a tick, neither the machine nor its block state
        // property reports it running.
        assertFalse(be.isActive() || Game.SERVER.m_8055_(pos).m_61143_(BlockStateProperties.f_61448_));
        // Empties the input so the machine stays idle in the shared world.
        be.getInventory().setStackInSlot(0, ItemStack.f_41583_);
    }
}
