// Stand-in for Minecraft 1.20.1's Ingredient: items and item tags from JSON, matched against stacks;
// tags resolve at call time; the network form carries the resolved stacks.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Ingredient implements Predicate<ItemStack> {
    /** Each value is an Item or a TagKey<Item>. */
    private final List<Object> values;

    private Ingredient(List<Object> values) { this.values = values; }

    /** fromJson: {"item": id}, {"tag": id} or an array of those. */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Object> values = new ArrayList<>();
        if (json.isJsonObject()) values.add(value(json.getAsJsonObject()));
        else if (json.isJsonArray()) for (JsonElement e : json.getAsJsonArray()) values.add(value(GsonHelper.m_13918_(e, "item")));
        else throw new JsonSyntaxException("Expected item to be object or array of objects");
        return new Ingredient(values);
    }

    private static Object value(JsonObject o) {
        if (o.has("item") && o.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (o.has("tag")) return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(GsonHelper.m_13906_(o, "tag")));
        if (!o.has("item")) throw new JsonParseException("An ingredient entry needs either a tag or an item");
        ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(o, "item"));
        Item item = BuiltInRegistries.f_257033_.containsKey(id) ? BuiltInRegistries.f_257033_.m_7745_(id) : null;
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        if (item == Items.f_41852_) throw new JsonSyntaxException("Empty ingredient not allowed here");
        return item;
    }

    /** getItems: one stack per item, tag members as bound now. */
    @SuppressWarnings("unchecked")
    public ItemStack[] m_43908_() {
        List<ItemStack> out = new ArrayList<>();
        for (Object v : values) {
            if (v instanceof Item i) out.add(new ItemStack(i));
            else BuiltInRegistries.f_257033_.m_203431_((TagKey<Item>) v)
                    .ifPresent(s -> s.m_203614_().map(Holder::m_203334_).forEach(i -> out.add(new ItemStack(i))));
        }
        return out.toArray(new ItemStack[0]);
    }

    @SuppressWarnings("unchecked")
    @Override public boolean test(ItemStack stack) {
        // An empty stack never matches here; in the real class an ingredient with no values
        // matches an empty stack and nothing else.
        if (stack == null || stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        for (Object v : values) {
            if (v == item || v instanceof TagKey<?> t && BuiltInRegistries.f_257033_.isIn(item, (TagKey<Item>) t)) return true;
        }
        return false;
    }

    /** toNetwork: the resolved stacks. */
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] stacks = m_43908_();
        buf.m_130130_(stacks.length);
        for (ItemStack s : stacks) s.toNetwork(buf);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        List<Object> values = new ArrayList<>();
        // Only each stack's item is kept, so count and tag data sent by the writer are dropped;
        // the real class keeps the read stacks, and Forge's version also reads a size of -1 as a
        // custom ingredient.
        for (int n = buf.m_130242_(); n > 0; n--) values.add(ItemStack.fromNetwork(buf).m_41720_());
        return new Ingredient(values);
    }
}
