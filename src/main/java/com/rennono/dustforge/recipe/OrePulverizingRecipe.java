/*
 * Holds a data-driven pulverizing recipe: one input ingredient and an unmodifiable list of dust
 * variants. The nested Serializer reads it from JSON and copies it between sides over the network.
 * The JSON reader rejects unknown items and empty result lists. The network reader instead drops
 * items it cannot resolve, so a recipe built from the buffer may have no variants. m_8043_ and
 * m_5874_ expose only the first variant; the full list is reached through getVariants.
 */
package com.rennono.dustforge.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.rennono.dustforge.registry.ModRecipes;
import com.rennono.dustforge.util.DustResolver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** Pulverizing recipe: an ingredient and the list of possible ground-dust yields.
 *  The first variant is reported as the representative output. */
public class OrePulverizingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final List<DustResolver.Variant> variants;

    public OrePulverizingRecipe(ResourceLocation id, Ingredient ingredient, List<DustResolver.Variant> variants) {
        this.id = id;
        this.ingredient = ingredient;
        // List.copyOf detaches the stored list from the caller's and throws NullPointerException
        // for a null list or null entries, so getVariants hands out a list that cannot be changed.
        this.variants = List.copyOf(variants);
    }

    public Ingredient getIngredient() { return ingredient; }
    public List<DustResolver.Variant> getVariants() { return variants; }

    @Override public boolean m_5818_(Container container, Level level) { return false; }
    /**
     * Builds on m_8043_, so the same first-variant rule applies to the stack returned here.
     */
    @Override public ItemStack m_5874_(Container container, RegistryAccess a) { return m_8043_(a).m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    /**
     * With no variants this gives f_41583_; otherwise a fresh stack of the first variant. For
     * example, variants [(A, 2), (B, 3)] give a stack of 2 A, and B never appears here.
     */
    @Override public ItemStack m_8043_(RegistryAccess a) {
        return variants.isEmpty() ? ItemStack.f_41583_
                : new ItemStack(variants.get(0).item(), variants.get(0).baseCount());
    }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return ModRecipes.PULVERIZING_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_() { return ModRecipes.PULVERIZING_TYPE.get(); }
    @Override public boolean m_5598_() { return true; }

    public static class Serializer implements RecipeSerializer<OrePulverizingRecipe> {
        @Override
        public OrePulverizingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // JSON layout is an "ingredient" element and a "results" array whose entries are
            // objects with an "item" id and an optional "count".
            Ingredient ingredient = Ingredient.m_43917_(GsonHelper.m_289747_(json, "ingredient"));
            JsonArray array = GsonHelper.m_13933_(json, "results");
            List<DustResolver.Variant> list = new ArrayList<>();
            for (JsonElement el : array) {
                JsonObject r = GsonHelper.m_13918_(el, "result");
                ResourceLocation itemId = new ResourceLocation(GsonHelper.m_13906_(r, "item"));
                Item item = ForgeRegistries.ITEMS.getValue(itemId);
                // Both a null lookup and Items.f_41852_ count as an unknown id, so one bad id
                // fails the whole recipe, with the recipe id in the message.
                if (item == null || item == Items.f_41852_) {
                    throw new JsonSyntaxException("Unknown item '" + itemId + "' in " + id);
                }
                // A missing count defaults to 2, and anything below 1 is raised to 1, e.g. 0 or -4
                // both give 1.
                int count = Math.max(1, GsonHelper.m_13824_(r, "count", 2));
                list.add(new DustResolver.Variant(item, count));
            }
            // Rejecting an empty array keeps every JSON-loaded recipe with at least one variant
            // for m_8043_ to report.
            if (list.isEmpty()) throw new JsonSyntaxException("'results' must not be empty in " + id);
            return new OrePulverizingRecipe(id, ingredient, list);
        }

        @Nullable
        @Override
        public OrePulverizingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient ingredient = Ingredient.m_43940_(buf);
            // Entry total written by m_6178_; the fields below are read in the same order that
            // method writes them.
            int n = buf.m_130242_();
            List<DustResolver.Variant> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Item item = ForgeRegistries.ITEMS.getValue(buf.m_130281_());
                // The count is read before the item check so that a dropped entry still consumes
                // its bytes and the next entry starts in the right place.
                int count = buf.m_130242_();
                // Unlike the JSON path, an unknown id here is skipped rather than thrown, so the
                // list can shrink or end up empty.
                if (item != null && item != Items.f_41852_) {
                    list.add(new DustResolver.Variant(item, count));
                }
            }
            return new OrePulverizingRecipe(id, ingredient, list);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, OrePulverizingRecipe recipe) {
            // Write order must stay in step with m_8005_: ingredient, variant total, then id and
            // count per variant.
            recipe.ingredient.m_43923_(buf);
            buf.m_130130_(recipe.variants.size());
            for (DustResolver.Variant v : recipe.variants) {
                buf.m_130085_(ForgeRegistries.ITEMS.getKey(v.item()));
                buf.m_130130_(v.baseCount());
            }
        }
    }
}
