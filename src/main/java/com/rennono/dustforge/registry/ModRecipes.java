/*
 * Registers the two recipe types and their serializers in the "dustforge" namespace. Each kind,
 * pulverizing and trace, uses one path for both its type and its serializer. The recipe classes
 * return these objects from m_7707_ and m_6671_, which ties a recipe JSON's type id to the
 * matching Serializer.
 */
package com.rennono.dustforge.registry;

import com.rennono.dustforge.recipe.OrePulverizingRecipe;
import com.rennono.dustforge.recipe.TraceRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.f_256954_, "dustforge");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "dustforge");

    /**
     * The ResourceLocation given to RecipeType.simple repeats the registry name. Renaming one
     * without the other leaves the name the type reports out of step with its registry key.
     */
    public static final RegistryObject<RecipeType<OrePulverizingRecipe>> PULVERIZING_TYPE =
            TYPES.register("pulverizing",
                    () -> RecipeType.simple(new ResourceLocation("dustforge", "pulverizing")));

    public static final RegistryObject<RecipeSerializer<OrePulverizingRecipe>> PULVERIZING_SERIALIZER =
            SERIALIZERS.register("pulverizing", OrePulverizingRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<TraceRecipe>> TRACE_TYPE =
            TYPES.register("trace",
                    () -> RecipeType.simple(new ResourceLocation("dustforge", "trace")));

    public static final RegistryObject<RecipeSerializer<TraceRecipe>> TRACE_SERIALIZER =
            SERIALIZERS.register("trace", TraceRecipe.Serializer::new);
}
