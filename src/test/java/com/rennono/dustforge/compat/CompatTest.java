/*
 * Checks the recipe viewer, Jade and The One Probe integrations against test hosts. Setup runs
 * once: a data pack adds bismuth tags, a slag recipe and a bismuth trace recipe, then a basic
 * pulverizer at M runs on raw bismuth for 30 ticks and a chest goes at C as a block with no
 * machine. The Jade and probe outputs are compared with MachineInfo.lines, so both show the same
 * lines as the machine itself. The machine is toggled off once all tests finish.
 */
package com.rennono.dustforge.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rennono.dustforge.Game;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.compat.jade.OrePulverizerJadePlugin;
import com.rennono.dustforge.compat.jei.PulverizingCategory;
import com.rennono.dustforge.util.DustResolver;

import java.util.List;
import java.util.Map;

import mcjty.theoneprobe.TheOneProbeHost;
import mcjty.theoneprobe.api.ProbeMode;
import mezz.jei.JeiHost;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import snownee.jade.JadeHost;
import snownee.jade.api.BlockAccessor;

class CompatTest {
    /**
     * M holds the running machine and C, next to it, the chest used to show providers add nothing
     * for other blocks.
     */
    static final BlockPos M = new BlockPos(500, 64, 0), C = new BlockPos(501, 64, 0);
    static OrePulverizerBlockEntity be;

    /**
     * Reduces components to their plain strings for comparison.
     */
    static List<String> s(List<Component> l) {
        return l.stream().map(Component::getString).toList();
    }

    @BeforeAll
    static void world() {
        for (String i : "i8:raw_bismuth i8:bismuth_chunk thermal:bismuth_dust mekanism:dust_bismuth i8:slag i8:cadmium_dust".split(" ")) Game.item(i);
        // The tags group two raw bismuth items and two bismuth dusts. The trace recipe lists four
        // results: cadmium at chance 0.02, the tin dust tag with count 2 and no chance, lead at
        // 1.5 and flint at 0.3.
        Game.pack(Map.of("forge/tags/items/raw_materials/bismuth.json", "{\"values\":[\"i8:raw_bismuth\",\"i8:bismuth_chunk\"]}",
                "forge/tags/items/dusts/bismuth.json", "{\"values\":[\"thermal:bismuth_dust\",\"mekanism:dust_bismuth\"]}",
                "i8/recipes/slag.json", "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"item\":\"i8:slag\"},\"results\":[{\"item\":\"i8:cadmium_dust\"}]}",
                "i8/recipes/bismuth.json", "{\"type\":\"dustforge:trace\",\"ingredient\":{\"tag\":\"forge:raw_materials/bismuth\"},\"results\":["
                        + "{\"item\":\"i8:cadmium_dust\",\"chance\":0.02},{\"tag\":\"forge:dusts/tin\",\"count\":2},"
                        + "{\"item\":\"thermal:lead_dust\",\"chance\":1.5},{\"item\":\"minecraft:flint\",\"chance\":0.3}]}"));
        be = Game.place(M, Game.item("dustforge:ore_pulverizer"));
        be.getEnergy().receiveEnergy(25_000, false);
        be.getInventory().insertItem(0, Game.stack("i8:raw_bismuth", 4), false);
        be.toggleActive();
        // After 30 ticks the machine reports Processing: 30% in the Jade test.
        Game.ticks(30);
        Game.SERVER.m_7731_(C, Game.CHEST.m_49966_(), 3);
    }

    @AfterAll
    static void stop() {
        be.toggleActive();
    }

    @Test
    void jeiShowsPulverizingCategory() throws Exception {
        JeiHost jei = new JeiHost();
        jei.reload();
        var cat = jei.categories.get(PulverizingCategory.TYPE);
        assertEquals("Pulverizing 190x78 1 dustforge:ore_pulverizer", cat.getTitle().getString() + " " + cat.getBackground().getWidth()
                + "x" + cat.getBackground().getHeight() + " " + ((JeiHost.Drawable) cat.getIcon()).ingredient());
        assertEquals("[1 dustforge:ore_pulverizer, 1 dustforge:ore_pulverizer_advanced, 1 dustforge:ore_pulverizer_elite]",
                jei.catalysts.get(PulverizingCategory.TYPE).toString());
        // Keys of all pulverizing displays; filtering by the expected list checks only the
        // relative order of these five, whatever other recipes exist.
        List<String> keys = jei.recipes.get(PulverizingCategory.TYPE).stream().map(d -> ((DustResolver.Display) d).key()).toList();
        assertEquals(List.of("dustforge:flint", "i8:slag", "bismuth", "lead", "tin"),
                keys.stream().filter(List.of("dustforge:flint", "i8:slag", "bismuth", "lead", "tin")::contains).toList());
        JeiHost.Layout l = jei.show(PulverizingCategory.TYPE, keys.indexOf("bismuth"));
        // Chance 0.02 is shown as 2.0%, 1.5 as 100%, and the tin tag as 5.0%. The flint result
        // gets no output slot, and each tooltip's first line is dropped by subList.
        assertEquals("[INPUT 8 [1 i8:bismuth_chunk, 1 i8:raw_bismuth] [], OUTPUT 70 [2 mekanism:dust_bismuth, 2 thermal:bismuth_dust]"
                + " [2 dust variants, Pick one in the machine's Dust tab], OUTPUT 112 [1 i8:cadmium_dust] [Chance: 2.0%],"
                + " OUTPUT 136 [2 mekanism:dust_tin, 2 thermal:tin_dust] [Chance: 5.0%], OUTPUT 160 [1 thermal:lead_dust] [Chance: 100%]]",
                l.slots.stream().map(x -> x.role + " " + x.x + " " + x.stacks + " " + s(x.tooltip()).subList(1, x.tooltip().size())).toList().toString());
        assertEquals(List.of("Trace metals", "2.0%", "5.0%", "100%", "Base yield: 2 dust", "Bonus dust chance: 5.0%",
                "Luck augments raise chances"), l.graphics.texts());
    }

    @Test
    void jadeShowsMachineLinesFromServerData() throws Exception {
        JadeHost jade = new JadeHost();
        // The tooltip is built from the data the server sends for M, and it must equal
        // MachineInfo's lines for the same machine.
        List<Component> lines = jade.tooltipFor(Game.SERVER, Game.CLIENT, M);
        assertEquals(MachineInfo.lines(be), lines);
        assertEquals(List.of("Processing: 30%", "Energy: 25.0k / 1.00M FE", "Output: item.mekanism.dust_bismuth", "Yield: 2 per ore",
                "Rate: 24.6 dust/min", "Augments: None"), s(lines));
        // The chest at C gives no lines.
        assertEquals(List.of(), jade.tooltipFor(Game.SERVER, Game.CLIENT, C));
    }

    @Test
    void theOneProbeShowsMachineLinesThroughImc() {
        TheOneProbeHost top = new TheOneProbeHost();
        assertEquals(MachineInfo.lines(be), top.probe(Game.PLAYER, Game.SERVER, M, ProbeMode.NORMAL));
        assertEquals(List.of(), top.probe(Game.PLAYER, Game.SERVER, C, ProbeMode.NORMAL));
    }

    @Test
    void jadeClientSkipsMissingDataAndBadLines() {
        CompoundTag data = new CompoundTag();
        // On the first call the key holds a string instead of a list, so nothing is appended.
        data.m_128365_("OrePulverizerInfo", StringTag.m_129297_("x"));
        ListTag list = new ListTag();
        list.add(StringTag.m_129297_("null"));
        // The list holds the string "null" and a serialized "ok"; only "ok" becomes a line.
        list.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("ok"))));
        List<Component> out = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            OrePulverizerJadePlugin.ComponentProvider.INSTANCE.appendTooltip(out::add, new BlockAccessor() {
                public BlockEntity getBlockEntity() { return be; }
                public CompoundTag getServerData() { return data; }
            }, null);
            // Swapping in the list after the first call makes the second loop pass read it.
            data.m_128365_("OrePulverizerInfo", list);
        }
        assertEquals(List.of("ok"), s(out));
    }

    @Test
    void machineInfoFollowsState() {
        // A separate machine that is never started, so its first line is Stopped.
        OrePulverizerBlockEntity m = Game.place(new BlockPos(502, 64, 0), Game.item("dustforge:ore_pulverizer"));
        m.getEnergy().receiveEnergy(999, false);
        assertEquals(List.of("Stopped", "Energy: 999 / 1.00M FE", "Yield: 2 per ore", "Rate: 24.6 dust/min", "Augments: None"),
                s(MachineInfo.lines(m)));
        // 19 * 50,000 + 48,951 = 998,951, plus the earlier 999 gives 999,950, shown as 1000.0k
        // next to the 1.00M capacity.
        for (int i = 0; i < 20; i++) m.getEnergy().receiveEnergy(i < 19 ? 50_000 : 48_951, false);
        m.getInventory().insertItem(3, Game.stack("dustforge:speed_augment_1", 1), false);
        m.getInventory().insertItem(4, Game.stack("dustforge:luck_augment_2", 1), false);
        m.toggleActive();
        List<String> l = s(MachineInfo.lines(m));
        // Entries 2 and 3, the yield and rate lines, are left out of the check; only status,
        // energy and augments are compared.
        assertEquals(List.of("Waiting for input", "Energy: 1000.0k / 1.00M FE", "Augments: Speed Augment I, Luck Augment II"),
                List.of(l.get(0), l.get(1), l.get(4)));
        m.toggleActive();
    }
}
