// Stand-in for Minecraft 1.20.1's GsonHelper: JSON member getters throwing JsonSyntaxException when missing or mistyped.
package net.minecraft.util;

import com.google.gson.*;

public class GsonHelper {
    /** getNonNull. */
    public static JsonElement m_289747_(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) throw new JsonSyntaxException("Missing " + name);
        return e;
    }

    /** getAsJsonArray. */
    public static JsonArray m_13933_(JsonObject o, String name) {
        JsonElement e = m_289747_(o, name);
        if (!e.isJsonArray()) throw wrong(name, "a JsonArray", e);
        return e.getAsJsonArray();
    }

    /** convertToJsonObject. */
    public static JsonObject m_13918_(JsonElement e, String name) {
        if (!e.isJsonObject()) throw wrong(name, "a JsonObject", e);
        return e.getAsJsonObject();
    }

    /** getAsString. */
    public static String m_13906_(JsonObject o, String name) {
        JsonElement e = m_289747_(o, name);
        if (!e.isJsonPrimitive()) throw wrong(name, "a string", e);
        return e.getAsString();
    }

    /** getAsInt with a default when absent. */
    public static int m_13824_(JsonObject o, String name, int def) { return o.has(name) ? number(o, name).intValue() : def; }

    /** getAsFloat with a default when absent. */
    public static float m_13820_(JsonObject o, String name, float def) { return o.has(name) ? number(o, name).floatValue() : def; }

    private static Number number(JsonObject o, String name) {
        JsonElement e = m_289747_(o, name);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw wrong(name, "a number", e);
        return e.getAsNumber();
    }

    private static JsonSyntaxException wrong(String name, String expected, JsonElement e) {
        // The message quotes the element itself, whereas the game's helper names only its kind,
        // such as "an array".
        return new JsonSyntaxException("Expected " + name + " to be " + expected + ", was " + e);
    }
}
