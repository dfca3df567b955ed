/*
 * Registers one creative-mode tab under the dustforge namespace through a deferred register and
 * fills it with the mod's items. The tab is declared as a registry entry. Its builder gets a key
 * string, an icon supplier and a callback that pushes each item into the tab's output in a fixed
 * order. The builder's final call produces the tab when the register resolves the entry.
 */
package com.rennono.dustforge.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModTabs {

    /**
     * Tab entries are added by name through TABS.register, which returns a RegistryObject that
     * holds a value only once this register has been processed.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "dustforge");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.dustforge.main"))
            .m_257737_(() -> new ItemStack(ModItems.ORE_PULVERIZER.get()))
            .m_257501_((params, output) -> {
                output.m_246326_(ModItems.MACHINE_FRAME.get());
                output.m_246326_(ModItems.MACHINE_GEAR.get());
                output.m_246326_(ModItems.MACHINE_GEAR_ADVANCED.get());
                output.m_246326_(ModItems.MACHINE_GEAR_ELITE.get());
                output.m_246326_(ModItems.REDSTONE_SERVO.get());
                output.m_246326_(ModItems.POWER_COIL.get());
                output.m_246326_(ModItems.POWER_COIL_ADVANCED.get());
                output.m_246326_(ModItems.POWER_COIL_ELITE.get());
                output.m_246326_(ModItems.GRINDER_ROLLER.get());
                output.m_246326_(ModItems.AUGMENT_CORE.get());
                output.m_246326_(ModItems.MACHINE_WRENCH.get());

                output.m_246326_(ModItems.ORE_PULVERIZER.get());
                output.m_246326_(ModItems.ORE_PULVERIZER_ADVANCED.get());
                output.m_246326_(ModItems.ORE_PULVERIZER_ELITE.get());
                output.m_246326_(ModItems.UPGRADE_KIT_ADVANCED.get());
                output.m_246326_(ModItems.UPGRADE_KIT_ELITE.get());

                output.m_246326_(ModItems.ORE_PROSPECTOR.get());
                output.m_246326_(ModItems.ORE_PROSPECTOR_ADVANCED.get());
                output.m_246326_(ModItems.ORE_PROSPECTOR_ELITE.get());

                output.m_246326_(ModItems.MULTIPLIER_AUGMENT_1.get());
                output.m_246326_(ModItems.MULTIPLIER_AUGMENT_2.get());
                output.m_246326_(ModItems.MULTIPLIER_AUGMENT_3.get());
                output.m_246326_(ModItems.SPEED_AUGMENT_1.get());
                output.m_246326_(ModItems.SPEED_AUGMENT_2.get());
                output.m_246326_(ModItems.SPEED_AUGMENT_3.get());
                output.m_246326_(ModItems.LUCK_AUGMENT_1.get());
                output.m_246326_(ModItems.LUCK_AUGMENT_2.get());
                output.m_246326_(ModItems.LUCK_AUGMENT_3.get());
                output.m_246326_(ModItems.EFFICIENCY_AUGMENT_1.get());
                output.m_246326_(ModItems.EFFICIENCY_AUGMENT_2.get());
                output.m_246326_(ModItems.EFFICIENCY_AUGMENT_3.get());
                output.m_246326_(ModItems.AUTOMATION_AUGMENT.get());
            })
            .m_257652_());
}
