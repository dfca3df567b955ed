/*
 * Checks that values in the common TOML file reach a running pulverizer and the prospector, and
 * that bad values are corrected and saved. The test edits the file, reloads the spec and the pack,
 * and places a machine. It then runs one raw tin through it, adds a multiplier augment and
 * compares the JEI display, and scans with a prospector. A second edit uses out-of-range and
 * non-numeric values. The finally block restores the original text and reloads, because every test
 * shares the one Game world.
 */
package com.rennono.dustforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennono.dustforge.compat.jei.PulverizingCategory;
import com.rennono.dustforge.menu.OrePulverizerMenu;
import com.rennono.dustforge.registry.ModItems;
import com.rennono.dustforge.util.DustResolver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import mezz.jei.JeiHost;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * The file exists because Game's static block loads the mods into DIR, which writes the config
     * there.
     */
    static final Path FILE = Game.DIR.resolve("config/dustforge-common.toml");

    static void edit(String text) throws Exception {
        Files.writeString(FILE, text);
        // Writing the file alone changes nothing; loading makes the spec read the new text.
        Config.SPEC.load(FILE);
    }

    @Test
    void fileValuesDriveTheMachineAndProspectorOutOfRangeIsClampedAndGlowIsSaved() throws Exception {
        // The unedited text is kept so the finally block can put the defaults back.
        String original = Files.readString(FILE);
        BlockPos pos = new BlockPos(-10, 70, 0);
        try {
            edit(original.replace("baseProcessTime = 100", "baseProcessTime = 40")
                    .replace("energyPerOperation = 20000", "energyPerOperation = 5000").replace("radiusBasic = 16", "radiusBasic = 8")
                    .replace("baseOutput = 2", "baseOutput = 3").replace("chance = 0.05", "chance = 0.0").replace("lightLevel = 10", "lightLevel = 7"));
            // Passing an empty map rewrites no files; it only reloads the existing pack.
            Game.pack(Map.of()); // a reload, as a new world would have: dust matches are made again
            var machine = Game.place(pos, Game.item("dustforge:ore_pulverizer"));
            IEnergyStorage energy = machine.getCapability(ForgeCapabilities.ENERGY, null).resolve().orElseThrow();
            IItemHandler items = machine.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElseThrow();
            energy.receiveEnergy(20_000, false);
            items.insertItem(0, Game.stack("minecraft:raw_tin", 1), false);
            Game.useOn(pos, ItemStack.f_41583_, false);
            OrePulverizerMenu menu = (OrePulverizerMenu) Game.LOCAL.containerMenu;
            Game.MC.f_91072_.m_105208_(menu.f_38840_, OrePulverizerMenu.BTN_TOGGLE_ACTIVE);
            // After 39 of the 40 ticks the operation is one tick short: the tin is still in slot 0
            // while the machine runs at the edited light level 7.
            Game.ticks(39);
            assertEquals(List.of(40, 5000, 1, 7), List.of(menu.getProcessTime(), menu.getEnergyPerOperation(),
                    items.getStackInSlot(0).m_41613_(), Game.light(Game.SERVER, pos)));
            Game.SERVER.tick();
            // The 40th tick completes the operation: 20,000 − 5,000 = 15,000 FE, the input is used
            // up, and baseOutput gives 3 dust, with chance 0.0 ruling out any bonus.
            assertEquals(List.of(15_000, 0, 3), List.of(energy.getEnergyStored(), items.getStackInSlot(0).m_41613_(), items.getStackInSlot(1).m_41613_()));
            assertEquals(Game.item("mekanism:dust_tin"), items.getStackInSlot(1).m_41720_());
            machine.getInventory().insertItem(3, new ItemStack(ModItems.MULTIPLIER_AUGMENT_1.get()), false);
            items.insertItem(0, Game.stack("minecraft:raw_tin", 1), false);
            Game.ticks(40);
            assertEquals(6, items.getStackInSlot(1).m_41613_()); // multiplier_level1 = 3 dust per ore
            JeiHost jei = new JeiHost();
            jei.reload();
            // The JEI display for tin shows baseOutput, 3, not the augmented count of this one
            // machine.
            assertEquals(List.of(3), jei.recipes.get(PulverizingCategory.TYPE).stream().map(d -> (DustResolver.Display) d)
                    .filter(d -> d.key().equals("tin")).map(d -> d.outputs().get(0).m_41613_()).toList());
            Game.MC.f_91072_.m_105208_(menu.f_38840_, OrePulverizerMenu.BTN_TOGGLE_ACTIVE);
            // Toggling the machine off drops its light emission to 0.
            assertEquals(0, Game.light(Game.SERVER, pos));

            ItemStack prospector = Game.stack("dustforge:ore_prospector", 1);
            Game.LOCAL.setPos(-60, 200, 0);
            Game.LOCAL.setItemInHand(InteractionHand.MAIN_HAND, prospector);
            while (Game.LOCAL.m_36335_().isOnCooldown(prospector.m_41720_())) Game.LOCAL.tick();
            Game.MC.f_91072_.useItem(Game.LOCAL, InteractionHand.MAIN_HAND);
            // At y = 200, far from every placed ore, the scan finds nothing and reports the edited
            // radius of 8.
            assertEquals("No ores within 8 blocks", Game.LOCAL.chat.get(Game.LOCAL.chat.size() - 1).getString());

            edit(original.replace("baseProcessTime = 100", "baseProcessTime = 2").replace("radiusBasic = 16", "radiusBasic = 500")
                    .replace("lightLevel = 10", "lightLevel = \"bright\""));
            Game.SERVER.tick();
            // 2 is below the allowed range and is corrected to 4, which the menu reads after one
            // server tick.
            assertEquals(4, menu.getProcessTime());
            String corrected = Files.readString(FILE);
            // The corrections are written back: radius 500 becomes 64, and the non-numeric light
            // level falls back to its default of 10.
            assertTrue(corrected.contains("baseProcessTime = 4") && corrected.contains("radiusBasic = 64") && corrected.contains("lightLevel = 10"));

            Config.setProspectorHighlightSeconds(400);
            // The setter clamps 400 to 300 and saves it to the file at once.
            assertTrue(Files.readString(FILE).contains("highlightSeconds = 300"));
        } finally {
            // Closes the screen, removes the machine and restores the defaults, so later tests see
            // the stock config and pack.
            Game.MC.m_91152_(null);
            Game.clear(pos);
            edit(original);
            Game.pack(Map.of());
        }
    }
}
