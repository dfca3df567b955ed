// Stand-in for JEI's IModPlugin: the registration phases JEI calls, in this order, on every plug-in.
package mezz.jei.api;

import mezz.jei.api.registration.*;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();
    default void registerCategories(IRecipeCategoryRegistration r) {}
    default void registerRecipes(IRecipeRegistration r) {}
    default void registerRecipeCatalysts(IRecipeCatalystRegistration r) {}
}
