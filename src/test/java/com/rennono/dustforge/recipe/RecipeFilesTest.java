package com.rennono.dustforge.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.rennono.dustforge.Game;
import com.rennono.dustforge.util.DustResolver;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RecipeFilesTest {
    private static final ResourceLocation ID = new ResourceLocation("test", "r");

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    void pulverizingJsonGivesVariantsWithDefaultAndClampedCounts() {
        Game.item("minecraft:flint");
        OrePulverizingRecipe r = new OrePulverizingRecipe.Serializer().m_6729_(ID, json("{\"ingredient\":{\"item\":\"minecraft:flint\"},"
                + "\"results\":[{\"item\":\"thermal:tin_dust\"},{\"item\":\"mekanism:dust_tin\",\"count\":-3}]}"));
        assertEquals(List.of(new DustResolver.Variant(Game.item("thermal:tin_dust"), 2),
                new DustResolver.Variant(Game.item("mekanism:dust_tin"), 1)), r.getVariants());
        assertTrue(r.getIngredient().test(Game.stack("minecraft:flint", 1)));
    }

    @Test
    void pulverizingJsonRejectsUnknownItemsAndEmptyResults() {
        OrePulverizingRecipe.Serializer s = new OrePulverizingRecipe.Serializer();
        JsonSyntaxException e = assertThrows(JsonSyntaxException.class, () -> s.m_6729_(ID,
                json("{\"ingredient\":{\"item\":\"minecraft:flint\"},\"results\":[{\"item\":\"nomod:nothing\"}]}")));
        assertEquals("Unknown item 'nomod:nothing' in test:r", e.getMessage());
        assertThrows(JsonSyntaxException.class, () -> s.m_6729_(ID, json("{\"ingredient\":{\"item\":\"minecraft:flint\"},\"results\":[]}")));
    }
}
