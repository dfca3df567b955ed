/*
 * Drives the pulverizer's container screen through the test client and checks what it draws and
 * what each click changes on the block entity. Every test first calls open, which places a
 * machine, charges it, right-clicks it and stores the panel origin in the shared left/top fields.
 * click and has then take coordinates relative to that origin, and done closes the screen and
 * empties input slot 0. Shift-clicks are made by setting the static
 * AbstractContainerScreen.shiftDown around one click and clearing it straight after, because the
 * flag is global. Each test uses its own x position so the machines never share a block.
 */
package com.rennono.dustforge.client;

import static org.junit.jupiter.api.Assertions.*;

import com.rennono.dustforge.Game;
import com.rennono.dustforge.blockentity.*;
import com.rennono.dustforge.registry.ModItems;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class PulverizerScreenTest {
    /**
     * Top-left corner of the centred panel in GUI pixels. open writes it and click and has read
     * it, so both are only meaningful after open has run for the current screen size.
     */
    static int left, top;

    /** Places the machine with the player's hand, fills it with energy, clears the player's inventory and right-clicks it. */
    static OrePulverizerBlockEntity open(int x, RegistryObject<Item> machine, int energy) {
        BlockPos pos = new BlockPos(x, 64, 0);
        Game.clear(pos);
        OrePulverizerBlockEntity be = Game.place(pos, machine.get());
        // Energy goes in through the top face's energy capability, and passing false applies the
        // transfer instead of only simulating it.
        be.getCapability(ForgeCapabilities.ENERGY, Direction.UP).resolve().get().receiveEnergy(energy, false);
        for (int i = 0; i < 36; i++) Game.PLAYER.m_150109_().setItem(i, ItemStack.f_41583_);
        Game.useOn(pos, ItemStack.f_41583_, false);
        // Centres a 176 by 208 panel; for example, a 320-wide GUI gives left = (320 - 176) / 2 =
        // 72.
        left = (Game.MC.guiWidth - 176) / 2;
        top = (Game.MC.guiHeight - 208) / 2;
        Game.SERVER.tick();
        return be;
    }

    /**
     * Presses mouse button 0 at a point relative to the panel. Negative x or x beyond 176 reaches
     * the side panels or the area outside the screen.
     */
    static void click(int x, int y) {
        Game.MC.click(left + x, top + y, 0);
    }

    /**
     * Moves the mouse before rendering, so the hover tooltip at (x, y) is among the drawn texts.
     * It passes when every expected string appears somewhere in the frame, in any order, and on
     * failure it prints all the drawn texts.
     */
    static void has(int x, int y, String... texts) {
        Game.MC.mouseX = left + x;
        Game.MC.mouseY = top + y;
        List<String> drawn = Game.MC.renderFrame().texts();
        assertTrue(drawn.containsAll(List.of(texts)), drawn::toString);
    }

    /**
     * Closing with null and emptying input slot 0 keeps leftover ore out of any later use of this
     * machine.
     */
    static void done(OrePulverizerBlockEntity be) {
        Game.MC.m_91152_(null);
        be.getInventory().setStackInSlot(0, ItemStack.f_41583_);
    }

    @Test
    void rightClickOpensTheScreenAndEveryButtonReachesTheMachine() {
        OrePulverizerBlockEntity be = open(110, ModItems.ORE_PULVERIZER_ADVANCED, 150_000);
        assertInstanceOf(OrePulverizerScreen.class, Game.MC.screen);
        Inventory inv = Game.PLAYER.m_150109_();
        inv.setItem(9, Game.stack("minecraft:raw_tin", 5));
        inv.setItem(10, new ItemStack(ModItems.AUTOMATION_AUGMENT.get()));
        Game.SERVER.tick();
        AbstractContainerScreen.shiftDown = true;
        // Point (10, 130) is player slot 9, which holds the 5 raw tin, so the shift-click
        // quick-moves them into machine input slot 0.
        click(10, 130);
        AbstractContainerScreen.shiftDown = false;
        assertEquals(5, be.getInventory().getStackInSlot(0).m_41613_());
        has(0, 0, "Advanced Ore Pulverizer", "Input", "Output", "Stopped", "35.6/min", "Yield 2", "Speed Base", "3/5 slots",
                "Start", "Locked", "I/O", "Inventory");
        // energy bar: 150 of 4,000 kFE fills floor(70 * 150 / 4000) = 2 px
        assertEquals(0xFF35D8B8, Game.MC.renderFrame().image().getRGB(left + 12, top + 101));
        // The button at (120, 10) toggles processing, and hovering the same point afterwards shows
        // its Stop tooltip.
        click(120, 10);
        assertTrue(be.isActive());
        has(120, 10, "Waiting", "Stop", "Stop processing");
        // The status reads Waiting right after starting and Working only after one more server
        // tick.
        Game.SERVER.tick();
        has(0, 0, "Working");
        click(80, 95);
        assertTrue(be.isAutoEject());
        // Point (180, 10) opens the side-configuration panel, and clicks at x 260 fall in its
        // grid, to the right of the 176-pixel main panel.
        click(180, 10);
        has(0, 0, "Item", "FE", "Ctrl", "Dust", "Front", "Back", "Left", "Right", "Top", "Bottom", "Both");
        click(260, 58);
        click(260, 148);
        assertEquals(IoMode.NONE, be.getItemMode(PulverizerSide.FRONT.ordinal()));
        assertEquals(IoMode.NONE, be.getItemMode(PulverizerSide.BOTTOM.ordinal()));
        has(0, 0, "Off");
        // The tab at x 215 switches the grid to energy modes. The click on the Left row then sets
        // that side's energy mode, while its item mode stays BOTH.
        click(215, 38);
        has(0, 0, "In");
        click(260, 94);
        assertEquals(IoMode.OUTPUT, be.getEnergyMode(PulverizerSide.LEFT.ordinal()));
        assertEquals(IoMode.BOTH, be.getItemMode(PulverizerSide.LEFT.ordinal()));
        click(245, 38);
        has(0, 0, "Start: Locked", "Redstone: Ignore", "Eject: Locked", "Comp: Output", "Tier 2: Advanced", "Per op: 18.0k FE", "Bonus: 7.5%");
        // In the settings tab, opened at x 245, these four rows toggle auto start, auto eject,
        // redstone mode and comparator mode, one click each.
        click(190, 62);
        click(190, 82);
        click(190, 102);
        click(190, 122);
        assertTrue(be.isAutoStart());
        assertFalse(be.isAutoEject());
        assertEquals(RedstoneMode.REQUIRE_SIGNAL, be.getRedstoneMode());
        assertEquals(ComparatorMode.INPUT, be.getComparatorMode());
        AbstractContainerScreen.shiftDown = true;
        // Point (28, 130) is player slot 10, which holds the automation augment, so the
        // shift-click moves it into the machine.
        click(28, 130);
        AbstractContainerScreen.shiftDown = false;
        has(0, 0, "Auto Start: On", "Auto Eject: Off", "Redstone: High", "Comp: Input", "Eject");
        click(275, 38);
        // The dust tab at x 275 lists the two tin dust variants on a single page, and clicking its
        // second row selects index 1.
        has(0, 0, "Dust Variant", "Mekanism", "Thermal Series", "1/1");
        assertEquals(0, be.getSelectedDustIndex());
        click(190, 90);
        assertEquals(1, be.getSelectedDustIndex());
        done(be);
    }

    @Test
    void tooltipsShowOnHoverAndSidePanelClicksStayInside() {
        OrePulverizerBlockEntity be = open(112, ModItems.ORE_PULVERIZER_ADVANCED, 40_000);
        has(12, 50, "Energy: 40.0k FE", "Capacity: 4.00M FE", "Filled: 1%", "Max input: 200000 FE/t");
        // Energy per op divided by base time gives the average: 18,000 / 70 = 257 FE/t.
        has(90, 50, "Progress: 0%", "Time: 0 / 70 ticks", "Base time: 70 ticks", "Energy per op: 18.0k FE", "Average: 257 FE/t",
                "Yield: 2 dust, 35.6/min");
        has(60, 50, "Input", "Raw ore or ore blocks", "that have a dust");
        has(135, 50, "Dust goes here", "Bonus dust chance: 7.5%");
        has(155, 50, "Trace Output");
        // Negative x reaches the augment column to the left of the main panel, where a slot this
        // tier cannot use reports itself as locked.
        has(-50, 55, "Augment Slot");
        has(-30, 75, "Locked Slot", "Upgrade the machine tier");
        // Raw tin in the input gives the dust tab variants to list, and the tick lets the screen
        // see them.
        be.getInventory().setStackInSlot(0, Game.stack("minecraft:raw_tin", 1));
        Game.SERVER.tick();
        click(180, 10);
        click(275, 38);
        has(190, 70, "mekanism:dust_tin", "Selected");
        has(190, 90, "thermal:tin_dust", "Click to select");
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Game.MC.screen;
        // Each triple holds x, y and 1 when the click must count as outside the screen. The pairs
        // step one pixel over each edge: x -72 is inside and -73 outside, and at x 300, y 182 is
        // inside and 183 outside.
        int[][] clicks = {{-72, 30, 0}, {-73, 30, 1}, {-72, 131, 1}, {300, 182, 0}, {300, 183, 1}};
        for (int[] c : clicks) {
            click(c[0], c[1]);
            assertEquals(c[2] == 1, screen.lastClickOutside, c[0] + "," + c[1]);
        }
        done(be);
    }

    @Test
    void dustPagesShowFiveRowsAndSelectByIndexInTheWholeList() throws Exception {
        StringBuilder results = new StringBuilder();
        // Builds seven JSON results, i5:dust_0 to i5:dust_6, so the dust list fills two pages of
        // five rows.
        for (int i = 0; i < 7; i++) results.append(i == 0 ? "" : ",").append("{\"item\":\"i5:dust_").append(i).append("\"}");
        for (int i = 0; i < 7; i++) Game.item("i5:dust_" + i);
        Game.item("i5:rubble");
        String file = "dustforge/recipes/i5_rubble.json";
        // Writes a pulverizing recipe for i5:rubble into the data pack. The finally block deletes
        // the file and reloads an empty pack so other tests never see this recipe.
        Game.pack(Map.of(file, "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"item\":\"i5:rubble\"},\"results\":[" + results + "]}"));
        try {
            OrePulverizerBlockEntity be = open(114, ModItems.ORE_PULVERIZER, 0);
            be.getInventory().setStackInSlot(0, Game.stack("i5:rubble", 1));
            Game.SERVER.tick();
            click(180, 10);
            click(275, 38);
            has(0, 0, "1/2");
            // Point (280, 170) turns to page 2, which holds indices 5 and 6. Rows are 20 pixels
            // apart starting at y 70, so y 90 is the second row, index 6.
            click(280, 170);
            has(190, 90, "2/2", "i5:dust_6");
            click(190, 90);
            assertEquals(6, be.getSelectedDustIndex());
            // The third row is empty on page 2, and clicking the first row afterwards selects
            // index 5. Selection is by position in the whole list, not in the page.
            click(190, 110);
            click(190, 70);
            assertEquals(5, be.getSelectedDustIndex());
            // Point (190, 170) goes back to page 1, where the first row is index 0.
            click(190, 170);
            click(190, 70);
            assertEquals(0, be.getSelectedDustIndex());
            done(be);
        } finally {
            Files.delete(Game.DIR.resolve("pack/data/" + file));
            Game.pack(Map.of());
        }
    }

    @Test
    void shiftClicksSendAugmentsOresAndOutputsWhereQuickMoveDecides() {
        OrePulverizerBlockEntity be = open(116, ModItems.ORE_PULVERIZER, 0);
        Inventory inv = Game.PLAYER.m_150109_();
        ItemStack[] put = {new ItemStack(ModItems.SPEED_AUGMENT_1.get()), new ItemStack(ModItems.SPEED_AUGMENT_2.get()),
                new ItemStack(ModItems.LUCK_AUGMENT_1.get()), new ItemStack(ModItems.EFFICIENCY_AUGMENT_1.get()),
                Game.stack("minecraft:raw_tin", 10), Game.stack("minecraft:flint", 3), Game.stack("minecraft:stick", 2)};
        for (int i = 0; i < put.length; i++) inv.setItem(9 + i, put[i].m_41777_());
        be.getInventory().setStackInSlot(1, Game.stack("thermal:tin_dust", 20));
        Game.SERVER.tick();
        AbstractContainerScreen.shiftDown = true;
        // Player slot 9 + i sits at x 10 + 18 * i on the same row, so this shift-clicks all seven
        // prepared stacks in order.
        for (int i = 0; i < put.length; i++) click(10 + 18 * i, 130);
        // Point (135, 47) is machine output slot 1, holding 20 tin dust, and the shift-click moves
        // that dust into the player's inventory.
        click(135, 47);
        AbstractContainerScreen.shiftDown = false;
        assertEquals(put[0].m_41720_(), be.getInventory().getStackInSlot(3).m_41720_());
        assertEquals(put[2].m_41720_(), be.getInventory().getStackInSlot(4).m_41720_());
        assertEquals(10, be.getInventory().getStackInSlot(0).m_41613_());
        // These stacks are unchanged in their player slots because quick-move found no machine
        // slot for them.
        for (int i : new int[] {1, 3, 5, 6}) assertTrue(ItemStack.matches(put[i], inv.getItem(9 + i)), "slot " + i);
        assertTrue(ItemStack.matches(Game.stack("thermal:tin_dust", 20), inv.getItem(8)));
        assertTrue(be.getInventory().getStackInSlot(1).m_41619_());
        done(be);
    }
}
