/*
 * Adds a JEI recipe category for pulverizing and fills it with displays that DustResolver builds
 * from the current client level. It also lists the basic, advanced and elite ore pulverizer items
 * as catalysts for that category. The recipes depend on a loaded client world: with no level, the
 * category is registered but gets no recipes.
 */
package com.rennono.dustforge.compat.jei;

import com.rennono.dustforge.registry.ModItems;
import com.rennono.dustforge.util.DustResolver;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** JEI integration: the pulverizing category plus machine catalysts. */
@JeiPlugin
public class OrePulverizerJeiPlugin implements IModPlugin {

    /**
     * This id identifies the plugin itself and is separate from the category's recipe type.
     */
    private static final ResourceLocation UID = new ResourceLocation("dustforge", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new PulverizingCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes are resolved against the client's loaded world, not a fixed recipe list.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no world loaded there is nothing to resolve against, so nothing is added.
        if (level == null) {
            return;
        }
        // Drop cached results so the displays are rebuilt from the current level.
        DustResolver.clearCaches();
        // Displays go under PulverizingCategory.TYPE, the same type the category registered in
        // registerCategories reports.
        registration.addRecipes(PulverizingCategory.TYPE, DustResolver.allDisplays(level));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each machine tier is a catalyst for the same single category.
        registration.addRecipeCatalyst(new ItemStack(ModItems.ORE_PULVERIZER.get()), PulverizingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModItems.ORE_PULVERIZER_ADVANCED.get()), PulverizingCategory.TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModItems.ORE_PULVERIZER_ELITE.get()), PulverizingCategory.TYPE);
    }
}
