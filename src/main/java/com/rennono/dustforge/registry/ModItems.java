/*
 * Registers the mod's items in the "dustforge" namespace: plain crafting components, the wrench,
 * block items for the three pulverizer tiers, upgrade kits, tiered prospectors and augments. Two
 * helpers keep repeated patterns uniform. blockItem wraps a registered block in a
 * MachineBlockItem, and augment builds an AugmentItem from a kind string and a level. Every item
 * is created inside a supplier, so these registry objects are usable only after the item register
 * has fired.
 */
package com.rennono.dustforge.registry;

import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.item.AugmentItem;
import com.rennono.dustforge.item.MachineBlockItem;
import com.rennono.dustforge.item.MachineWrenchItem;
import com.rennono.dustforge.item.OreProspectorItem;
import com.rennono.dustforge.item.UpgradeKitItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dustforge");

    /**
     * block.get() runs inside the supplier, so the block must already be registered when items are
     * created. Each call below passes the same name its block was registered under.
     */
    private static RegistryObject<Item> blockItem(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new MachineBlockItem(block.get(), new Item.Properties()));
    }

    // Crafting components
    public static final RegistryObject<Item> MACHINE_FRAME = ITEMS.register("machine_frame",
            () -> new Item(new Item.Properties()));
    /**
     * Gears and power coils each come in base, advanced and elite variants, all plain items with
     * default properties.
     */
    public static final RegistryObject<Item> MACHINE_GEAR = ITEMS.register("machine_gear",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MACHINE_GEAR_ADVANCED = ITEMS.register("machine_gear_advanced",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MACHINE_GEAR_ELITE = ITEMS.register("machine_gear_elite",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> REDSTONE_SERVO = ITEMS.register("redstone_servo",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> POWER_COIL = ITEMS.register("power_coil",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> POWER_COIL_ADVANCED = ITEMS.register("power_coil_advanced",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> POWER_COIL_ELITE = ITEMS.register("power_coil_elite",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GRINDER_ROLLER = ITEMS.register("grinder_roller",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> AUGMENT_CORE = ITEMS.register("augment_core",
            () -> new Item(new Item.Properties()));
    /**
     * Built with m_41487_(1), the same setting the prospectors use; the upgrade kits pass 16, and
     * the other items keep default properties.
     */
    public static final RegistryObject<Item> MACHINE_WRENCH = ITEMS.register("machine_wrench",
            () -> new MachineWrenchItem(new Item.Properties().m_41487_(1)));

    // Machine blocks
    public static final RegistryObject<Item> ORE_PULVERIZER =
            blockItem("ore_pulverizer", ModBlocks.ORE_PULVERIZER);
    /**
     * These names line up with the ModBlocks entries they wrap, so each block and its item share
     * one id.
     */
    public static final RegistryObject<Item> ORE_PULVERIZER_ADVANCED =
            blockItem("ore_pulverizer_advanced", ModBlocks.ORE_PULVERIZER_ADVANCED);
    public static final RegistryObject<Item> ORE_PULVERIZER_ELITE =
            blockItem("ore_pulverizer_elite", ModBlocks.ORE_PULVERIZER_ELITE);

    /**
     * Kits exist only for ADVANCED and ELITE; none carries MachineTier.BASIC.
     */
    public static final RegistryObject<Item> UPGRADE_KIT_ADVANCED = ITEMS.register("upgrade_kit_advanced",
            () -> new UpgradeKitItem(new Item.Properties().m_41487_(16), MachineTier.ADVANCED));
    public static final RegistryObject<Item> UPGRADE_KIT_ELITE = ITEMS.register("upgrade_kit_elite",
            () -> new UpgradeKitItem(new Item.Properties().m_41487_(16), MachineTier.ELITE));

    // Prospectors
    public static final RegistryObject<Item> ORE_PROSPECTOR = ITEMS.register("ore_prospector",
            () -> new OreProspectorItem(new Item.Properties().m_41487_(1), MachineTier.BASIC));
    /**
     * The three prospectors differ only in name and in the MachineTier passed to
     * OreProspectorItem.
     */
    public static final RegistryObject<Item> ORE_PROSPECTOR_ADVANCED = ITEMS.register("ore_prospector_advanced",
            () -> new OreProspectorItem(new Item.Properties().m_41487_(1), MachineTier.ADVANCED));
    public static final RegistryObject<Item> ORE_PROSPECTOR_ELITE = ITEMS.register("ore_prospector_elite",
            () -> new OreProspectorItem(new Item.Properties().m_41487_(1), MachineTier.ELITE));

    // Augments
    private static RegistryObject<Item> augment(String name, String kind, int level) {
        // The kind is a free-form string and the registry name is given separately, so names,
        // kinds and levels must be kept in step by hand.
        return ITEMS.register(name, () -> new AugmentItem(new Item.Properties(), kind, level));
    }
    /**
     * Four kinds (multiplier, speed, luck and efficiency) each come in levels 1 to 3.
     */
    public static final RegistryObject<Item> MULTIPLIER_AUGMENT_1 = augment("multiplier_augment_1", "multiplier", 1);
    public static final RegistryObject<Item> MULTIPLIER_AUGMENT_2 = augment("multiplier_augment_2", "multiplier", 2);
    public static final RegistryObject<Item> MULTIPLIER_AUGMENT_3 = augment("multiplier_augment_3", "multiplier", 3);
    public static final RegistryObject<Item> SPEED_AUGMENT_1 = augment("speed_augment_1", "speed", 1);
    public static final RegistryObject<Item> SPEED_AUGMENT_2 = augment("speed_augment_2", "speed", 2);
    public static final RegistryObject<Item> SPEED_AUGMENT_3 = augment("speed_augment_3", "speed", 3);
    public static final RegistryObject<Item> LUCK_AUGMENT_1 = augment("luck_augment_1", "luck", 1);
    public static final RegistryObject<Item> LUCK_AUGMENT_2 = augment("luck_augment_2", "luck", 2);
    public static final RegistryObject<Item> LUCK_AUGMENT_3 = augment("luck_augment_3", "luck", 3);
    public static final RegistryObject<Item> EFFICIENCY_AUGMENT_1 = augment("efficiency_augment_1", "efficiency", 1);
    public static final RegistryObject<Item> EFFICIENCY_AUGMENT_2 = augment("efficiency_augment_2", "efficiency", 2);
    public static final RegistryObject<Item> EFFICIENCY_AUGMENT_3 = augment("efficiency_augment_3", "efficiency", 3);
    /**
     * The automation augment is the only one with level 0, and it has a single variant.
     */
    public static final RegistryObject<Item> AUTOMATION_AUGMENT = augment("automation_augment", "automation", 0);
}
