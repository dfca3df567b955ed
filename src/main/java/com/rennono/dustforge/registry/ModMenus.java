/*
 * Registers the pulverizer menu type. Its client-side factory reads one value from the extra data
 * sent when the menu opens and passes it, with the window id and player inventory, to
 * OrePulverizerMenu.
 */
package com.rennono.dustforge.registry;

import com.rennono.dustforge.menu.OrePulverizerMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "dustforge");

    public static final RegistryObject<MenuType<OrePulverizerMenu>> ORE_PULVERIZER =
            MENUS.register("ore_pulverizer", () ->
                    IForgeMenuType.create((windowId, inv, data) ->
                            new OrePulverizerMenu(windowId, inv, data.m_130135_())));
}
