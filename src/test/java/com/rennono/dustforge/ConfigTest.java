package com.rennono.dustforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennono.dustforge.menu.OrePulverizerMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class ConfigTest {
    static final Path FILE = Game.DIR.resolve("config/dustforge-common.toml");

    static void edit(String text) throws Exception {
        Files.writeString(FILE, text);
        Config.SPEC.load(FILE);
    }

    @Test
    void fileValuesDriveTheMachineAndProspectorOutOfRangeResetsAndGlowIsSaved() throws Exception {
        String original = Files.readString(FILE);
        BlockPos pos = new BlockPos(-10, 70, 0);
        try {
            edit(original.replace("baseProcessTime = 100", "baseProcessTime = 40")
                    .replace("energyPerOperation = 20000", "energyPerOperation = 5000").replace("radiusBasic = 16", "radiusBasic = 8"));
            var machine = Game.place(pos, Game.item("dustforge:ore_pulverizer"));
            IEnergyStorage energy = machine.getCapability(ForgeCapabilities.ENERGY, null).resolve().orElseThrow();
            IItemHandler items = machine.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElseThrow();
            energy.receiveEnergy(20_000, false);
            items.insertItem(0, Game.stack("minecraft:raw_tin", 1), false);
            Game.useOn(pos, ItemStack.f_41583_, false);
            OrePulverizerMenu menu = (OrePulverizerMenu) Game.LOCAL.containerMenu;
            Game.MC.f_91072_.m_105208_(menu.f_38840_, OrePulverizerMenu.BTN_TOGGLE_ACTIVE);
            Game.ticks(39);
            assertEquals(List.of(40, 5000, 1), List.of(menu.getProcessTime(), menu.getEnergyPerOperation(), items.getStackInSlot(0).m_41613_()));
            Game.SERVER.tick();
            assertEquals(List.of(15_000, 0), List.of(energy.getEnergyStored(), items.getStackInSlot(0).m_41613_()));
            assertEquals(Game.item("mekanism:dust_tin"), items.getStackInSlot(1).m_41720_());

            ItemStack prospector = Game.stack("dustforge:ore_prospector", 1);
            Game.LOCAL.setPos(-60, 200, 0);
            Game.LOCAL.setItemInHand(InteractionHand.MAIN_HAND, prospector);
            while (Game.LOCAL.m_36335_().isOnCooldown(prospector.m_41720_())) Game.LOCAL.tick();
            Game.MC.f_91072_.useItem(Game.LOCAL, InteractionHand.MAIN_HAND);
            assertEquals("No ores within 8 blocks", Game.LOCAL.chat.get(Game.LOCAL.chat.size() - 1).getString());

            edit(original.replace("baseProcessTime = 100", "baseProcessTime = 2"));
            Game.SERVER.tick();
            assertEquals(100, menu.getProcessTime());
            assertTrue(Files.readString(FILE).contains("baseProcessTime = 100"));

            Config.setProspectorHighlightSeconds(400);
            assertTrue(Files.readString(FILE).contains("highlightSeconds = 300"));
        } finally {
            Game.MC.m_91152_(null);
            Game.clear(pos);
            edit(original);
        }
    }
}
