/*
 * Checks that pulverizing and trace recipes read from JSON and from a network buffer give the
 * expected ingredients, dust variants and trace results, with defaults and clamping applied. The
 * first test writes a datapack under Game.DIR and loads it into Game.SERVER and Game.CLIENT
 * through ReloadableServerResources.load. It then compares the reported parse errors and the
 * recipes each side holds. The other tests call the serializers' m_6729_ with a JsonObject and
 * m_8005_ with a hand-built FriendlyByteBuf directly. The shared P and T prefixes make every case
 * a recipe on flint, so only the results differ.
 */
package com.rennono.dustforge.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennono.dustforge.Game;
import com.rennono.dustforge.util.DustResolver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

import org.junit.jupiter.api.Test;

class RecipeFilesTest {
    private static final ResourceLocation ID = new ResourceLocation("test", "r");
    private static final Path PACK = Game.DIR.resolve("i8pack");
    /**
     * Both prefixes leave the results array open, so every use must append its entries and close
     * with ]}; P + "]}" therefore gives an empty results list.
     */
    private static final String P = "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"item\":\"minecraft:flint\"},\"results\":[",
            T = "{\"type\":\"dustforge:trace\",\"ingredient\":{\"item\":\"minecraft:flint\"},\"results\":[";

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /**
     * Keeps the stacks' order, so the list comparisons also check that an ingredient lists tag
     * members in the order the tag file gives them.
     */
    static List<Item> items(Ingredient i) {
        return Arrays.stream(i.m_43908_()).map(s -> s.m_41720_()).toList();
    }

    static TagKey<Item> tag(String id) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(id));
    }

    @Test
    void recipeFilesLoadReportErrorsAndReachTheClient() throws Exception {
        // Files go under data/i8, so each recipe id is i8 plus the file name, for example
        // recipes/pe.json becomes i8:pe in the expected errors.
        Path pack = PACK.resolve("data/i8");
        // grits and trace are valid; pu and tu name an unknown item, pe and te have empty results,
        // and tn has a result with neither item nor tag.
        Map<String, String> files = Map.of("tags/items/grits.json", "{\"values\":[\"minecraft:raw_tin\",\"minecraft:raw_lead\"]}",
                "recipes/grits.json", "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"tag\":\"i8:grits\"},"
                        + "\"results\":[{\"item\":\"thermal:tin_dust\"},{\"item\":\"mekanism:dust_tin\",\"count\":5}]}",
                "recipes/trace.json", T + "{\"item\":\"thermal:lead_dust\",\"count\":2},{\"tag\":\"forge:dusts/tin\",\"chance\":0.25}]}",
                "recipes/pu.json", P + "{\"item\":\"nomod:dust\"}]}", "recipes/pe.json", P + "]}",
                "recipes/tu.json", T + "{\"item\":\"nomod:dust\"}]}", "recipes/te.json", T + "]}", "recipes/tn.json", T + "{\"count\":2}]}");
        // The tags/items and recipes folders may not exist yet, so they are created before each
        // write.
        for (var f : files.entrySet()) {
            Files.createDirectories(pack.resolve(f.getKey()).getParent());
            Files.writeString(pack.resolve(f.getKey()), f.getValue());
        }
        try {
            List<String> problems = ReloadableServerResources.load(PACK, Game.SERVER, Game.CLIENT);
            String e = "Parsing error loading recipe i8:";
            // The errors are expected in id order pe, pu, te, tn, tu, and the two valid files add
            // none.
            assertEquals(List.of(e + "pe: 'results' must not be empty in i8:pe", e + "pu: Unknown item 'nomod:dust' in i8:pu",
                    e + "te: 'results' must not be empty in i8:te", e + "tn: A result needs 'item' or 'tag' in i8:tn",
                    e + "tu: Unknown item 'nomod:dust' in i8:tu"), problems);
            var sp = (OrePulverizingRecipe) Game.SERVER.m_7465_().byId(new ResourceLocation("i8:grits"));
            var cp = (OrePulverizingRecipe) Game.CLIENT.m_7465_().byId(new ResourceLocation("i8:grits"));
            var st = (TraceRecipe) Game.SERVER.m_7465_().byId(new ResourceLocation("i8:trace"));
            var ct = (TraceRecipe) Game.CLIENT.m_7465_().byId(new ResourceLocation("i8:trace"));
            // Only grits and trace may reach the client; none of the five rejected files may leave
            // a recipe behind.
            assertEquals(2, Game.CLIENT.m_7465_().getRecipes().size());
            assertEquals(List.of(Game.item("minecraft:raw_tin"), Game.item("minecraft:raw_lead")), items(cp.getIngredient()));
            // The tin dust entry has no count and expects the default of 2, while the explicit
            // count of 5 is kept.
            assertEquals(List.of(new DustResolver.Variant(Game.item("thermal:tin_dust"), 2), new DustResolver.Variant(Game.item("mekanism:dust_tin"), 5)),
                    cp.getVariants());
            assertEquals(sp.getVariants(), cp.getVariants());
            // The item result keeps its count of 2 and gets the default chance 0.05; the tag
            // result gets the default count 1 and keeps chance 0.25.
            assertEquals(List.of(new TraceRecipe.Result(Game.item("thermal:lead_dust"), null, 2, 0.05f),
                    new TraceRecipe.Result(null, tag("forge:dusts/tin"), 1, 0.25f)), ct.getResults());
            assertEquals(st.getResults(), ct.getResults());
            assertEquals(items(st.getIngredient()), items(ct.getIngredient()));
        } finally {
            // Runs even when an assertion fails, handing Game.pack an empty map after the i8 files
            // were loaded.
            Game.pack(Map.of());
        }
    }

    @Test
    void pulverizingJsonGivesVariantsWithDefaultAndClampedCounts() {
        // The missing count defaults to 2, and the count of -3 is expected to clamp up to 1.
        OrePulverizingRecipe r = new OrePulverizingRecipe.Serializer().m_6729_(ID, json(P + "{\"item\":\"thermal:tin_dust\"},{\"item\":\"mekanism:dust_tin\",\"count\":-3}]}"));
        assertEquals(List.of(new DustResolver.Variant(Game.item("thermal:tin_dust"), 2),
                new DustResolver.Variant(Game.item("mekanism:dust_tin"), 1)), r.getVariants());
        assertTrue(r.getIngredient().test(Game.stack("minecraft:flint", 1)));
    }

    @Test
    void traceJsonGivesResultsWithDefaultAndClampedValues() {
        // Entry one takes the defaults, count 1 and chance 0.05. Entry two raises count 0 to 1 and
        // lowers chance 1.5 to 1. Entry three names both an item and a tag; the item wins, count 3
        // stays and chance -0.2 becomes 0.
        TraceRecipe r = new TraceRecipe.Serializer().m_6729_(ID, json(T + "{\"item\":\"minecraft:flint\"},"
                + "{\"tag\":\"forge:dusts/tin\",\"count\":0,\"chance\":1.5},{\"item\":\"minecraft:flint\",\"tag\":\"x:y\",\"count\":3,\"chance\":-0.2}]}"));
        assertEquals(List.of(new TraceRecipe.Result(Game.item("minecraft:flint"), null, 1, 0.05f),
                new TraceRecipe.Result(null, tag("forge:dusts/tin"), 1, 1f),
                new TraceRecipe.Result(Game.item("minecraft:flint"), null, 3, 0f)), r.getResults());
    }

    @Test
    void networkFormsDropUnknownItems() {
        // Values are written in the order the pulverizing network read consumes them: the
        // ingredient, an entry count, then an id and a count per entry.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        Ingredient.m_43917_(json("{\"item\":\"minecraft:flint\"}")).m_43923_(buf);
        // Two entries, nomod:dust with 4 and thermal:tin_dust with 0. The unknown item is dropped,
        // and the 0 is kept as sent, unlike the JSON form, which clamps.
        buf.m_130130_(2).m_130085_(new ResourceLocation("nomod:dust")).m_130130_(4).m_130085_(new ResourceLocation("thermal:tin_dust")).m_130130_(0);
        OrePulverizingRecipe p = new OrePulverizingRecipe.Serializer().m_8005_(ID, buf);
        assertEquals(List.of(new DustResolver.Variant(Game.item("thermal:tin_dust"), 0)), p.getVariants());
        assertEquals(List.of(Game.item("minecraft:flint")), items(p.getIngredient()));
        // The same buffer continues with a trace recipe holding three entries. The one naming
        // nomod:dust is dropped, leaving flint and the forge:dusts/tin tag with their counts and
        // chances as written.
        buf.m_130130_(0).m_130130_(3);
        buf.m_130130_(1).m_130085_(new ResourceLocation("nomod:dust")).m_130130_(1).writeFloat(0.5f);
        buf.m_130130_(1).m_130085_(new ResourceLocation("minecraft:flint")).m_130130_(1).writeFloat(0.5f);
        buf.m_130130_(7).m_130085_(new ResourceLocation("forge:dusts/tin")).m_130130_(2).writeFloat(0.75f);
        assertEquals(List.of(new TraceRecipe.Result(Game.item("minecraft:flint"), null, 1, 0.5f), new TraceRecipe.Result(null, tag("forge:dusts/tin"), 2, 0.75f)),
                new TraceRecipe.Serializer().m_8005_(ID, buf).getResults());
    }
}
