/*
 * Describes a trace recipe: one input ingredient and an unmodifiable list of results, each naming
 * either a fixed item or an item tag, with a stack size and a chance. The nested Serializer builds
 * it from JSON, validating item ids and clamping count and chance. Over the network it writes a
 * kind marker per result, so the reader knows whether the id is an item or a tag. Tags stay
 * unresolved in the recipe; Result.resolve and displayStacks turn them into stacks through
 * DustResolver only when called. The stack-returning overrides give f_41583_, so the results are
 * reachable only through getResults.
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
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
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

/** Trace recipe: an ingredient and a list of results, each with a {@code chance}.
 *  A result is either a concrete {@code item} or an item {@code tag}. */
public class TraceRecipe implements Recipe<Container> {
    /** One trace result: exactly one of {@code item} / {@code tag} is set. */
    public record Result(@Nullable Item item, @Nullable TagKey<Item> tag, int count, float chance) {
        /** The stack this resolves to — preferred tag member when tagged. */
        @Nullable public ItemStack resolve() {
            // An item wins over a tag when both are present. With neither, or when
            // DustResolver.preferred gives null, the result is null rather than an empty stack.
            Item resolved = item != null ? item : tag != null ? DustResolver.preferred(tag) : null;
            return resolved == null ? null : new ItemStack(resolved, count);
        }

        /** Every possible resolved stack, for display. */
        public List<ItemStack> displayStacks() {
            // Same precedence as resolve: an item yields one stack, and a tag yields one stack per
            // member reported by DustResolver.tagItems, each with this result's count.
            if (item != null) return List.of(new ItemStack(item, count));
            if (tag != null) return DustResolver.tagItems(tag).stream()
                    .map(i -> new ItemStack(i, count)).toList();
            return List.of();
        }
    }

    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final List<Result> results;

    public TraceRecipe(ResourceLocation id, Ingredient ingredient, List<Result> results) {
        this.id = id;
        this.ingredient = ingredient;
        // List.copyOf rejects a null list or null entries and yields an unmodifiable copy, so
        // getResults cannot be used to change the recipe.
        this.results = List.copyOf(results);
    }

    public Ingredient getIngredient() { return ingredient; }
    public List<Result> getResults() { return results; }

    @Override public boolean m_5818_(Container container, Level level) { return false; }
    /**
     * Neither this nor m_8043_ reports a stack, so the possible outputs are available only through
     * getResults.
     */
    @Override public ItemStack m_5874_(Container container, RegistryAccess a) { return ItemStack.f_41583_; }
    @Override public boolean m_8004_(int w, int h) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess a) { return ItemStack.f_41583_; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return ModRecipes.TRACE_SERIALIZER.get(); }
    @Override public RecipeType<?> m_6671_() { return ModRecipes.TRACE_TYPE.get(); }

    @Override public boolean m_5598_() { return true; }

    public static class Serializer implements RecipeSerializer<TraceRecipe> {
        @Override
        public TraceRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient ingredient = Ingredient.m_43917_(GsonHelper.m_289747_(json, "ingredient"));
            JsonArray array = GsonHelper.m_13933_(json, "results");
            List<Result> list = new ArrayList<>();
            for (JsonElement el : array) {
                JsonObject r = GsonHelper.m_13918_(el, "result");
                // Count defaults to 1 and is raised to at least 1. Chance defaults to 0.05 and is
                // clamped to 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0.
                int count = Math.max(1, GsonHelper.m_13824_(r, "count", 1));
                float chance = Math.max(0f, Math.min(1f, GsonHelper.m_13820_(r, "chance", 0.05f)));
                // "item" is checked first, so an object carrying both keys becomes an item result
                // and its tag is ignored.
                if (r.has("item")) {
                    ResourceLocation itemId = new ResourceLocation(GsonHelper.m_13906_(r, "item"));
                    Item item = ForgeRegistries.ITEMS.getValue(itemId);
                    if (item == null || item == Items.f_41852_) {
                        throw new JsonSyntaxException("Unknown item '" + itemId + "' in " + id);
                    }
                    list.add(new Result(item, null, count, chance));
                } else if (r.has("tag")) {
                    // The tag id is stored as given and not checked against existing tags at load.
                    // An unknown or empty tag only shows up when resolve or displayStacks runs.
                    TagKey<Item> tag = TagKey.m_203882_(
                            Registries.f_256913_, new ResourceLocation(GsonHelper.m_13906_(r, "tag")));
                    list.add(new Result(null, tag, count, chance));
                } else {
                    throw new JsonSyntaxException("A result needs 'item' or 'tag' in " + id);
                }
            }
            // Every entry is either added or rejected with an exception, so the list is empty only
            // when the array itself is empty.
            if (list.isEmpty()) throw new JsonSyntaxException("'results' must not be empty in " + id);
            return new TraceRecipe(id, ingredient, list);
        }

        /**
         * Wire markers written by m_6178_ before each result's id, so m_8005_ can tell an item id
         * from a tag id.
         */
        private static final int KIND_ITEM = 1, KIND_TAG = 2;

        @Nullable
        @Override
        public TraceRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient ingredient = Ingredient.m_43940_(buf);
            int n = buf.m_130242_();
            List<Result> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // All four fields are read before deciding whether to keep the entry, so a skipped
                // entry still leaves the buffer positioned at the next one.
                int kind = buf.m_130242_();
                ResourceLocation key = buf.m_130281_();
                int count = buf.m_130242_();
                // Chance is taken as sent, without the clamp applied during JSON reading.
                float chance = buf.readFloat();
                // Any kind other than KIND_ITEM is read as a tag. Unknown item ids are dropped
                // silently, unlike the JSON path, which throws.
                if (kind == KIND_ITEM) {
                    Item item = ForgeRegistries.ITEMS.getValue(key);
                    if (item != null && item != Items.f_41852_) list.add(new Result(item, null, count, chance));
                } else {
                    list.add(new Result(null, TagKey.m_203882_(Registries.f_256913_, key), count, chance));
                }
            }
            return new TraceRecipe(id, ingredient, list);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, TraceRecipe recipe) {
            recipe.ingredient.m_43923_(buf);
            buf.m_130130_(recipe.results.size());
            for (Result r : recipe.results) {
                // A result is written as an item exactly when its item is set, matching the
                // precedence used by resolve; otherwise the tag's location is written as the id.
                boolean isItem = r.item != null;
                buf.m_130130_(isItem ? KIND_ITEM : KIND_TAG);
                buf.m_130085_(isItem ? ForgeRegistries.ITEMS.getKey(r.item) : r.tag.f_203868_());
                buf.m_130130_(r.count);
                buf.writeFloat(r.chance);
            }
        }
    }
}
