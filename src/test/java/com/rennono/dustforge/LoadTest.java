/*
 * Checks what loading the mod leaves behind. The creative tab must list the expected dustforge
 * items in a fixed order, and the item registry must hold exactly those ids. Each machine tier
 * needs a block whose item places it, and one block entity type must accept every tier. The menu,
 * both recipe types and both serializers must be registered. The config file written on load must
 * hold the expected defaults and comments.
 */
package com.rennono.dustforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.recipe.OrePulverizingRecipe;
import com.rennono.dustforge.recipe.TraceRecipe;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class LoadTest {
    static ResourceLocation id(String path) {
        return new ResourceLocation("dustforge", path);
    }

    @Test
    void loadingRegistersEveryEntryListsTheTabAndWritesTheConfig() throws Exception {
        // The file is parsed as plain TOML rather than through the spec, so the test sees what was
        // actually written to disk.
        CommentedConfig file = TomlFormat.instance().createParser().parse(Files.readString(Game.DIR.resolve("config/dustforge-common.toml")));
        // Order matters, because the tab contents are compared as a list.
        List<String> listed = Arrays.stream(("machine_frame machine_gear machine_gear_advanced machine_gear_elite redstone_servo power_coil "
                + "power_coil_advanced power_coil_elite grinder_roller augment_core machine_wrench ore_pulverizer ore_pulverizer_advanced "
                + "ore_pulverizer_elite upgrade_kit_advanced upgrade_kit_elite ore_prospector ore_prospector_advanced ore_prospector_elite "
                + "multiplier_augment_1 multiplier_augment_2 multiplier_augment_3 speed_augment_1 speed_augment_2 speed_augment_3 luck_augment_1 "
                + "luck_augment_2 luck_augment_3 efficiency_augment_1 efficiency_augment_2 efficiency_augment_3 automation_augment").split(" "))
                .map(p -> "dustforge:" + p).toList();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(id("main"));
        assertEquals(listed, tab.getDisplayItems().stream().map(s -> BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString()).toList());
        // Compared as sets: no dustforge item is registered outside this list, and none in it is
        // missing.
        assertEquals(Set.copyOf(listed), BuiltInRegistries.f_257033_.keySet().stream().filter(k -> k.m_135827_().equals("dustforge"))
                .map(ResourceLocation::toString).collect(Collectors.toSet()));
        assertEquals("dustforge", tab.getDisplayName().getString());
        assertSame(BuiltInRegistries.f_257033_.m_7745_(id("ore_pulverizer")), tab.getIconItem().m_41720_());
        assertEquals("dustforge", ModList.get().getModContainerById("dustforge").orElseThrow().getModInfo().getDisplayName());

        for (MachineTier tier : MachineTier.values()) {
            // modelSuffix builds each tier's registry id; the cast throws if that id holds some
            // other block.
            ResourceLocation machine = id("ore_pulverizer" + tier.modelSuffix());
            OrePulverizerBlock block = (OrePulverizerBlock) BuiltInRegistries.f_256975_.m_7745_(machine);
            assertEquals(tier, block.getTier());
            assertSame(block, ((BlockItem) BuiltInRegistries.f_257033_.m_7745_(machine)).getBlock());
            // A single block entity type, ore_pulverizer, must be valid for the default state of
            // every tier's block.
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(id("ore_pulverizer")).isValid(block.m_49966_()));
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(id("ore_pulverizer")));
        // Recipe types are compared through String.valueOf, so this relies on their toString
        // returning the id.
        assertEquals("dustforge:pulverizing", String.valueOf(BuiltInRegistries.RECIPE_TYPE.m_7745_(id("pulverizing"))));
        assertEquals("dustforge:trace", String.valueOf(BuiltInRegistries.RECIPE_TYPE.m_7745_(id("trace"))));
        assertInstanceOf(OrePulverizingRecipe.Serializer.class, BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(id("pulverizing")));
        assertInstanceOf(TraceRecipe.Serializer.class, BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(id("trace")));

        // Default balance values as written to the file: 20,000 FE per basic operation and an
        // elite time factor of 0.45.
        assertEquals(20_000, file.<Integer>get("balance.tier_basic.energyPerOperation"));
        assertEquals(0.45, file.<Double>get("balance.tier_elite.timeFactor"));
        // The default dust priority order is checked exactly, as a list.
        assertEquals(List.of("mekanism", "immersiveengineering", "thermal", "enderio"), file.get("compat.dustPriority"));
        // Comments from the spec must survive into the file word for word.
        assertEquals("false yapılırsa makineler bonus toz üretmez.", file.getComment("byproduct.enabled"));
        assertEquals("Görsel ayarlar", file.getComment("visuals"));
    }
}
