// Stand-in for Minecraft 1.20.1's Component: text factories, plain-text rendering and the JSON serializer.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public interface Component {
    /** Plain text: own text (translated, arguments filled in) then the siblings'. */
    String getString();
    /** copy. */
    MutableComponent m_6881_();

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** JSON form: {"text"} or {"translate","with"}, "color", format flags, "extra" siblings. */
    class Serializer {
        private static final Gson GSON = new Gson();

        public static String m_130703_(Component c) { return GSON.toJson(toJson(c)); }

        /** fromJson: null on bad input. */
        @Nullable public static MutableComponent m_130701_(String json) {
            try { return fromJson(JsonParser.parseString(json)); } catch (RuntimeException e) { return null; }
        }

        private static JsonElement toJson(Component c) {
            MutableComponent m = (MutableComponent) c;
            JsonObject o = new JsonObject();
            if (m.key() == null) o.addProperty("text", m.text());
            else {
                o.addProperty("translate", m.key());
                if (m.args().length > 0) {
                    JsonArray a = new JsonArray();
                    for (Object arg : m.args())
                        a.add(arg instanceof Component ac ? toJson(ac) : arg instanceof Number n ? new JsonPrimitive(n)
                                : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
                    o.add("with", a);
                }
            }
            for (ChatFormatting f : m.style()) {
                if (f.isColor()) o.addProperty("color", f.getName());
                else o.addProperty(f.getName(), true);
            }
            if (!m.siblings().isEmpty()) {
                JsonArray a = new JsonArray();
                m.siblings().forEach(s -> a.add(toJson(s)));
                o.add("extra", a);
            }
            return o;
        }

        /**
         * A JSON array fails here, so the caller returns null, whereas the game reads it as its
         * first element with the rest appended. Fallback, score, selector, keybind and nbt
         * contents are not read.
         */
        private static MutableComponent fromJson(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            JsonObject o = e.getAsJsonObject();
            MutableComponent m;
            if (o.has("text")) m = m_237113_(o.get("text").getAsString());
            else {
                String key = o.get("translate").getAsString();
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++)
                    args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJson(with.get(i));
                m = m_237110_(key, args);
            }
            // Only named colours work; a "#RRGGBB" value, which the game parses, throws here.
            if (o.has("color")) m.m_130940_(ChatFormatting.valueOf(o.get("color").getAsString().toUpperCase(Locale.ROOT)));
            for (ChatFormatting f : ChatFormatting.values())
                if (!f.isColor() && o.has(f.getName()) && o.get(f.getName()).getAsBoolean()) m.m_130940_(f);
            if (o.has("extra")) o.getAsJsonArray("extra").forEach(x -> m.m_7220_(fromJson(x)));
            return m;
        }
    }
}
