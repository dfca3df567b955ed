/*
 * Tests the ore pulverizer block entity in a live server level. Machines of the three tiers are
 * placed in a row at y 100, given energy and input through their side capabilities, started with
 * menu button clicks, and advanced by game ticks. The level's random source is swapped so that
 * bonus and trace rolls come out as chosen. After each test, restore puts back the original
 * random, closes the screen and container, and clears x 0 to 59 at y 100, so tests can reuse
 * positions. Config values and pack files change only inside withConfig and withFile, which undo
 * the change even when an assertion fails.
 */
package com.rennono.dustforge.blockentity;

import static com.rennono.dustforge.Game.ticks;
import static org.junit.jupiter.api.Assertions.*;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.Game;
import com.rennono.dustforge.menu.OrePulverizerMenu;
import com.rennono.dustforge.registry.ModItems;

import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PulverizerTest {
    static final ServerLevel L = Game.SERVER;
    /**
     * Captured when the class loads, so restore can put it back after rolls has replaced the
     * level's random.
     */
    static final RandomSource RANDOM = L.random;
    /**
     * The index into this list is the tier number that place and machine take; the first test
     * checks it against MachineTier.values() in the same order.
     */
    static final List<RegistryObject<Item>> TIERS = List.of(ModItems.ORE_PULVERIZER, ModItems.ORE_PULVERIZER_ADVANCED, ModItems.ORE_PULVERIZER_ELITE);

    @AfterEach
    void restore() {
        L.random = RANDOM;
        Game.MC.m_91152_(null);
        Game.PLAYER.closeContainer();
        // Covers every x the tests place at (0 to 40), so a later test never finds an old machine
        // or item in its spot.
        for (int x = 0; x < 60; x++) Game.clear(new BlockPos(x, 100, 0));
    }

    static OrePulverizerBlockEntity place(int x, int tier) {
        return Game.place(new BlockPos(x, 100, 0), TIERS.get(tier).get());
    }

    /** A machine with energy from a cable on its top and input put in from a hopper on its side. */
    static OrePulverizerBlockEntity machine(int x, int tier, int energy, ItemStack input) {
        // Energy goes in through the top face and input through the east face. Both use the
        // capabilities rather than the inventory, so the side rules take part; slot 0 is the input
        // slot.
        OrePulverizerBlockEntity be = place(x, tier);
        be.getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().get().receiveEnergy(energy, false);
        be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.EAST).resolve().get().insertItem(0, input, false);
        return be;
    }

    /** The player opens the machine's screen and clicks a menu button. */
    static OrePulverizerMenu click(OrePulverizerBlockEntity be, int... buttons) {
        // Opens the machine's screen by using the block with ItemStack.f_41583_. Button ids are
        // then sent in order to the local player's open menu, so a later button sees the effect of
        // an earlier one.
        Game.useOn(be.m_58899_(), ItemStack.f_41583_, false);
        for (int b : buttons) Game.MC.f_91072_.m_105208_(Game.LOCAL.containerMenu.f_38840_, b);
        return (OrePulverizerMenu) Game.LOCAL.containerMenu;
    }

    /** n ticks, the last one with the given rolls. */
    static void run(int n, double... v) {
        // Only the last tick draws the given values, because rolls installs them after n - 1
        // ticks. Example: run(100, 0.04, 0.49) leaves a basic machine's 100-tick operation to
        // finish on that tick with those two rolls.
        ticks(n - 1);
        rolls(v);
        ticks(1);
    }

    /** The level's next random doubles; 0.99 after them. */
    static void rolls(double... v) {
        ArrayDeque<Double> q = new ArrayDeque<>();
        for (double d : v) q.add(d);
        // The replacement stays in place until restore, including for later run calls. Its int and
        // float methods return 0, and once the queue is empty every double is 0.99, so a call to
        // rolls() with no values makes each chance below 0.99 fail.
        L.random = new RandomSource() {
            public int m_188503_(int bound) { return 0; }
            public double m_188500_() { return q.isEmpty() ? 0.99 : q.poll(); }
            public float m_188501_() { return 0; }
        };
    }

    /** Asserts "count id" of a slot, "" when empty. */
    static void assertSlot(OrePulverizerBlockEntity be, int slot, String expected) {
        ItemStack s = be.getInventory().getStackInSlot(slot);
        // An empty slot gives "", any other gives count, a space and the item's registry id, for
        // example "2 mekanism:dust_tin".
        assertEquals(expected, s.m_41619_() ? "" : s.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()));
    }

    static void withFile(String path, String json, Runnable body) throws Exception {
        // The JSON is written into the test pack and loaded before the body runs.
        Game.pack(Map.of(path, json));
        try {
            body.run();
        } finally {
            // The file is deleted and the pack reloaded with no extra files, so later tests see
            // only the default recipes and tags.
            Files.delete(Game.DIR.resolve("pack/data/" + path));
            Game.pack(Map.of());
        }
    }

    static <T> void withConfig(ForgeConfigSpec.ConfigValue<T> value, T to, Runnable body) {
        // The old value is read first so the finally block can set it back even when the body
        // throws.
        T old = value.get();
        value.set(to);
        try {
            body.run();
        } finally {
            value.set(old);
        }
    }

    static ItemStack aug(RegistryObject<Item> item, int n) {
        return new ItemStack(item.get(), n);
    }

    @Test
    void placesEachTierFacingThePlayerUnpoweredAndLitOnlyWhileRunning() {
        // Each tier is placed at its own even x, so the blocks are never next to each other.
        for (int t = 0; t < 3; t++) {
            ItemStack held = new ItemStack(TIERS.get(t).get(), 2);
            BlockPos p = new BlockPos(2 * t, 100, 0);
            Game.useOn(p, held, false);
            // Placing takes one item from the stack of two.
            assertEquals(1, held.m_41613_());
            OrePulverizerBlockEntity be = (OrePulverizerBlockEntity) L.m_7702_(p);
            assertEquals(MachineTier.values()[t], be.getTier());
            // Capacity grows with tier: 1,000,000, 4,000,000 and 16,000,000.
            assertEquals(new int[] {1_000_000, 4_000_000, 16_000_000}[t], be.getEnergy().getMaxEnergyStored());
            BlockState s = L.m_8055_(p);
            assertEquals(Direction.SOUTH, s.m_61143_(BlockStateProperties.f_61374_));
            // A new machine is off, with its block state flag false.
            assertFalse(s.m_61143_(BlockStateProperties.f_61448_) || be.isActive());
            assertEquals(0, Game.light(L, p));
            // One click both starts the machine and returns its menu, which shows 2, 3 or 5
            // augment slots by tier. Running raises the light to 10 on both the server and the
            // client level.
            assertEquals(new int[] {2, 3, 5}[t], click(be, OrePulverizerMenu.BTN_TOGGLE_ACTIVE).getAugmentCount());
            assertEquals(10, Game.light(L, p));
            assertEquals(10, Game.light(Game.CLIENT, p));
            click(be, OrePulverizerMenu.BTN_TOGGLE_ACTIVE);
            assertEquals(0, Game.light(L, p));
        }
    }

    @Test
    void pulverizesRawOreStartedFromTheMenu() {
        OrePulverizerBlockEntity be = place(10, 0);
        // This time energy enters through the north face, to show another side accepts it.
        be.getCapability(ForgeCapabilities.ENERGY, Direction.NORTH).resolve().get().receiveEnergy(100_000, false);
        OrePulverizerMenu menu = click(be);
        Game.PLAYER.m_150109_().setItem(9, Game.stack("minecraft:raw_tin", 3));
        // Quick-moves the menu slot just after the augment slots, where this test put the raw tin
        // as player slot 9; the ore ends up in the machine's input.
        Game.PLAYER.containerMenu.quickMove(Game.PLAYER, menu.getAugmentStart() + menu.getAugmentCount());
        rolls();
        click(be, OrePulverizerMenu.BTN_TOGGLE_ACTIVE);
        // A basic operation takes 100 ticks: at tick 99 progress is 99 and nothing has come out
        // yet.
        ticks(99);
        assertEquals(99, be.getProgress());
        assertSlot(be, 1, "");
        // On tick 100, one raw tin becomes 2 tin dust, and progress goes back to 0 for the next
        // item. The high default roll gives no bonus and no trace output.
        ticks(1);
        assertSlot(be, 0, "2 minecraft:raw_tin");
        assertSlot(be, 1, "2 mekanism:dust_tin");
        assertSlot(be, 2, "");
        assertEquals(30_000, be.getEnergy().getEnergyStored());
        assertEquals(0, be.getProgress());
    }

    @Test
    void tierTimeAndCostAndWhatHoldsProgress() {
        rolls();
        OrePulverizerBlockEntity elite = machine(12, 2, 100_000, Game.stack("minecraft:raw_lead", 5));
        OrePulverizerBlockEntity stopped = machine(14, 0, 100_000, Game.stack("minecraft:raw_lead", 5));
        OrePulverizerBlockEntity full = machine(16, 0, 100_000, Game.stack("minecraft:raw_lead", 5));
        // 19,999 energy is one short of what a basic operation needs to start.
        OrePulverizerBlockEntity weak = machine(18, 0, 19_999, Game.stack("minecraft:raw_lead", 5));
        // 63 lead dust plus the 2 from one operation would pass a stack of 64, so this machine
        // cannot begin.
        full.getInventory().setStackInSlot(1, Game.stack("thermal:lead_dust", 63));
        // Button 0 starts the machine, as the progress checks show. The machine named stopped is
        // never clicked.
        click(elite, 0);
        click(full, 0);
        click(weak, 0);
        ticks(44);
        assertEquals(44, elite.getProgress());
        ticks(1);
        assertSlot(elite, 1, "2 thermal:lead_dust");
        assertEquals(85_000, elite.getEnergy().getEnergyStored());
        for (OrePulverizerBlockEntity be : List.of(stopped, full, weak)) {
            assertEquals(0, be.getProgress());
            assertSlot(be, 0, "5 minecraft:raw_lead");
        }
        // With 62 in the output the 2 new dust fit, and the one added energy reaches 20,000, so
        // both machines start on the next tick.
        full.getInventory().extractItem(1, 1, false);
        weak.getEnergy().receiveEnergy(1, false);
        ticks(1);
        assertEquals(1, full.getProgress());
        assertEquals(1, weak.getProgress());
    }

    @Test
    void oreBlocksNeedTheConfigAndRecipesWinOverTags() throws Exception {
        ItemStackHandler inv = place(20, 0).getInventory();
        // Checked as a simulated insert: an empty remainder means the ore block is accepted as
        // input by default.
        assertTrue(inv.insertItem(0, Game.stack("minecraft:tin_ore", 1), true).m_41619_());
        // With ALLOW_ORE_BLOCKS off and the pack reloaded, the whole tin ore comes back rejected,
        // while raw tin is still accepted.
        withConfig(Config.ALLOW_ORE_BLOCKS, false, () -> {
            Game.pack(Map.of());
            assertEquals(1, inv.insertItem(0, Game.stack("minecraft:tin_ore", 1), true).m_41613_());
            assertTrue(inv.insertItem(0, Game.stack("minecraft:raw_tin", 1), true).m_41619_());
        });
        // A pulverizing recipe for raw lead is added. Its 3 nickel dust replace the lead dust that
        // raw lead gives without it (see the elite run above), so the recipe wins over the tag
        // match.
        withFile("dustforge/recipes/i4_lead.json", "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"item\":\"minecraft:raw_lead\"},"
                + "\"results\":[{\"item\":\"thermal:nickel_dust\",\"count\":3}]}", () -> {
            rolls();
            OrePulverizerBlockEntity be = machine(22, 0, 50_000, Game.stack("minecraft:raw_lead", 1));
            click(be, 0);
            ticks(100);
            assertSlot(be, 1, "3 thermal:nickel_dust");
        });
    }

    @Test
    void bonusAndTraceRollsFillTheOutputs() {
        OrePulverizerBlockEntity be = machine(24, 0, 50_000, Game.stack("minecraft:raw_tin", 2));
        click(be, 0);
        // 0.04 passes the bonus roll and 0.49 passes the trace roll, so 2 tin dust plus 1 bonus
        // make 3, and nickel dust goes to slot 2.
        run(100, 0.04, 0.49);
        assertSlot(be, 1, "3 mekanism:dust_tin");
        assertSlot(be, 2, "1 mekanism:dust_nickel");
    }

    @Test
    void rollsFailAtTheirChanceAndScaleWithTierLuckAndTraceConfig() throws Exception {
        OrePulverizerBlockEntity basic = machine(26, 0, 50_000, Game.stack("minecraft:raw_tin", 2));
        click(basic, 0);
        // 0.05 and 0.5 both fail, which places the basic bonus chance above 0.04 and at most 0.05,
        // and the trace chance above 0.49 and at most 0.5.
        run(100, 0.05, 0.5);
        assertSlot(basic, 1, "2 mekanism:dust_tin");
        assertSlot(basic, 2, "");
        withConfig(Config.TRACE_ENABLED, false, () -> {
            // Trace output is off here, so even a 0.0 roll adds nothing to slot 2. The 0.99 roll
            // misses the bonus, so the second raw tin adds 2 dust, for 4 in total.
            run(100, 0.99, 0.0);
            assertSlot(basic, 1, "4 mekanism:dust_tin");
            assertSlot(basic, 2, "");
        });
        withFile("dustforge/recipes/i4_trace.json", "{\"type\":\"dustforge:trace\",\"ingredient\":{\"item\":\"minecraft:raw_lead\"},"
                + "\"results\":[{\"item\":\"thermal:tin_dust\",\"count\":2,\"chance\":0.05}]}", () -> withConfig(Config.TRACE_MULTIPLIER, 2.0, () -> {
            // Elite tier with a level-3 luck augment in the first augment slot (3), using the
            // trace recipe with its 0.05 chance doubled by TRACE_MULTIPLIER.
            OrePulverizerBlockEntity elite = machine(28, 2, 50_000, Game.stack("minecraft:raw_lead", 2));
            elite.getInventory().insertItem(3, aug(ModItems.LUCK_AUGMENT_3, 1), false);
            click(elite, 0);
            // The first operation passes both rolls (0.29 and 0.59), giving 2 + 1 lead dust and 2
            // tin dust. The second fails both (0.31 and 0.61), adding only 2. So the bonus chance
            // lies in (0.29, 0.31] and the trace chance in (0.59, 0.61], and the totals are 5 and
            // 2.
            run(45, 0.29, 0.59);
            run(45, 0.31, 0.61);
            assertSlot(elite, 1, "5 thermal:lead_dust");
            assertSlot(elite, 2, "2 thermal:tin_dust");
        }));
    }

    @Test
    void augmentsPutInThroughTheMenuChangeYieldTimeAndCost() {
        OrePulverizerBlockEntity be = machine(30, 1, 100_000, Game.stack("minecraft:raw_tin", 1));
        List<RegistryObject<Item>> augs = List.of(ModItems.MULTIPLIER_AUGMENT_2, ModItems.SPEED_AUGMENT_1, ModItems.EFFICIENCY_AUGMENT_3);
        // The augments are placed in player slots 9 to 11, which appear at menu indices 6 to 8 for
        // this advanced machine.
        for (int i = 0; i < 3; i++) Game.PLAYER.m_150109_().setItem(9 + i, aug(augs.get(i), 1));
        click(be);
        for (int i = 0; i < 3; i++) Game.PLAYER.containerMenu.quickMove(Game.PLAYER, 6 + i);
        rolls();
        click(be, 0);
        // With these augments, one advanced operation takes 56 ticks, yields 4 tin dust from one
        // raw tin and costs 9,000 energy.
        ticks(55);
        assertEquals(55, be.getProgress());
        ticks(1);
        assertSlot(be, 1, "4 mekanism:dust_tin");
        assertEquals(91_000, be.getEnergy().getEnergyStored());
    }

    @Test
    void augmentSlotsByTierHoldOneItemAndOneOfEachKind() {
        ItemStackHandler basic = place(32, 0).getInventory();
        // An augment slot holds one item, so one of the two is handed back.
        assertEquals(1, basic.insertItem(3, aug(ModItems.MULTIPLIER_AUGMENT_1, 2), false).m_41613_());
        // Slot 4 refuses a second multiplier augment even at another level, and refuses
        // non-augment items.
        assertEquals(1, basic.insertItem(4, aug(ModItems.MULTIPLIER_AUGMENT_3, 1), false).m_41613_());
        assertEquals(1, basic.insertItem(4, Game.stack("minecraft:raw_tin", 1), false).m_41613_());
        // A basic machine has only slots 3 and 4 for augments, so slot 5 refuses.
        assertEquals(1, basic.insertItem(5, aug(ModItems.SPEED_AUGMENT_1, 1), false).m_41613_());
        assertTrue(basic.insertItem(4, aug(ModItems.SPEED_AUGMENT_1, 1), false).m_41619_());
        OrePulverizerBlockEntity elite = place(34, 2);
        // Elite has five augment slots, 3 to 7.
        assertTrue(elite.getInventory().insertItem(7, aug(ModItems.LUCK_AUGMENT_1, 1), false).m_41619_());
        click(elite);
        AbstractContainerMenu menu = Game.PLAYER.containerMenu;
        menu.carried = aug(ModItems.MULTIPLIER_AUGMENT_1, 2);
        // Clicking with two carried puts one into slot 3. Clicking slot 4 then places nothing,
        // because a multiplier is already installed, so one stays carried.
        menu.clicked(3, Game.PLAYER);
        menu.clicked(4, Game.PLAYER);
        assertEquals(1, menu.carried.m_41613_());
        assertSlot(elite, 3, "1 dustforge:multiplier_augment_1");
        assertSlot(elite, 4, "");
        // The same-kind check skips the slot being tested, so slot 3 can take another multiplier
        // level. Slot 5 refuses luck because slot 7 already holds luck.
        assertTrue(menu.m_38853_(3).m_5857_(aug(ModItems.MULTIPLIER_AUGMENT_2, 1)));
        assertFalse(menu.m_38853_(5).m_5857_(aug(ModItems.LUCK_AUGMENT_2, 1)));
    }

    @Test
    void augmentLevelsUseTheConfigValues() {
        // It has no energy, so it never runs; the values below come only from the augments in
        // slots 3 and 4.
        OrePulverizerBlockEntity be = machine(36, 0, 0, Game.stack("minecraft:raw_tin", 1));
        ItemStackHandler inv = be.getInventory();
        List<List<RegistryObject<Item>>> levels = List.of(
                List.of(ModItems.MULTIPLIER_AUGMENT_1, ModItems.SPEED_AUGMENT_1, ModItems.LUCK_AUGMENT_1, ModItems.EFFICIENCY_AUGMENT_1),
                List.of(ModItems.MULTIPLIER_AUGMENT_2, ModItems.SPEED_AUGMENT_2, ModItems.LUCK_AUGMENT_2, ModItems.EFFICIENCY_AUGMENT_2),
                List.of(ModItems.MULTIPLIER_AUGMENT_3, ModItems.SPEED_AUGMENT_3, ModItems.LUCK_AUGMENT_3, ModItems.EFFICIENCY_AUGMENT_3));
        for (int l = 0; l < 3; l++) {
            inv.setStackInSlot(3, aug(levels.get(l).get(0), 1));
            inv.setStackInSlot(4, aug(levels.get(l).get(1), 1));
            // Multiplier levels 1 to 3 give yields 3, 4 and 5. Speed levels give process times of
            // 80, 60 and 40 ticks against the basic 100.
            assertEquals(List.of(new int[] {3, 4, 5}[l], new int[] {80, 60, 40}[l]), List.of(be.getDisplayYield(), be.getProcessTime()));
            inv.setStackInSlot(3, aug(levels.get(l).get(2), 1));
            inv.setStackInSlot(4, aug(levels.get(l).get(3), 1));
            // Efficiency levels give 17,000, 14,000 and 10,000 energy per operation, against the
            // 20,000 a basic operation needs.
            assertEquals(List.of(new int[] {75, 100, 150}[l], new int[] {17_000, 14_000, 10_000}[l]), List.of(be.getInfoValue(), be.getEnergyPerOperation()));
        }
        // After the loop slot 4 holds level-3 efficiency, so setting its factor to 0.25 gives
        // 5,000, a quarter of 20,000.
        withConfig(Config.EFFICIENCY_FACTOR[2], 0.25, () -> assertEquals(5_000, be.getEnergyPerOperation()));
    }

    @Test
    void choosingAnotherDustFromTheMenu() {
        rolls();
        OrePulverizerBlockEntity be = machine(38, 0, 100_000, Game.stack("minecraft:raw_tin", 2));
        OrePulverizerMenu menu = click(be, 0);
        ticks(50);
        // Raw tin has two dust candidates, listed as Mekanism then Thermal. The first is chosen by
        // default.
        assertEquals(List.of(Game.item("mekanism:dust_tin"), Game.item("thermal:tin_dust")), menu.getDustCandidates());
        assertEquals(Game.item("mekanism:dust_tin"), menu.getSelectedDust());
        // Picking candidate 1 in the middle of an operation resets progress to 0. The next full
        // operation then puts out Thermal dust.
        menu = click(be, OrePulverizerMenu.BTN_SELECT_DUST_BASE + 1);
        assertEquals(Game.item("thermal:tin_dust"), menu.getSelectedDust());
        assertEquals(0, be.getProgress());
        ticks(100);
        assertSlot(be, 1, "2 thermal:tin_dust");
    }

    @Test
    void defaultDustFollowsPriorityAndChoiceIsKeptPerInput() {
        OrePulverizerBlockEntity be = machine(40, 0, 0, Game.stack("minecraft:raw_tin", 1));
        // The config's priority order decides the default: putting thermal first picks index 1.
        withConfig(Config.DUST_PRIORITY, List.of("thermal", "mekanism"), () -> assertEquals(1, be.getSelectedDustIndex()));
        assertEquals(0, be.getSelectedDustIndex());
        // After the cycle and a select for index 2, one past the two tin candidates, the index is
        // 1.
        click(be, OrePulverizerMenu.BTN_CYCLE_DUST, OrePulverizerMenu.BTN_SELECT_DUST_BASE + 2);
        assertEquals(1, be.getSelectedDustIndex());
        ItemStackHandler inv = be.getInventory();
        // Changing the input to raw lead gives its own choice, and cycling it leaves index 0.
        inv.setStackInSlot(0, Game.stack("minecraft:raw_lead", 1));
        click(be, OrePulverizerMenu.BTN_CYCLE_DUST);
        assertEquals(0, be.getSelectedDustIndex());
        inv.setStackInSlot(0, Game.stack("minecraft:raw_tin", 1));
        // Putting raw tin back shows its earlier choice of 1, so choices are kept per input.
        // Cycling once more wraps back to 0.
        assertEquals(1, be.getSelectedDustIndex());
        click(be, OrePulverizerMenu.BTN_CYCLE_DUST);
        assertEquals(0, be.getSelectedDustIndex());
    }
}
