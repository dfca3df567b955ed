// Stand-in for Minecraft 1.20.1's ReloadableServerResources: the host's data pack loader (item and block tags, then
// recipes, then the reload events), with the client's recipes synced through their network form.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import org.jetbrains.annotations.Nullable;

public class ReloadableServerResources {
    /** Loads a pack folder (holding data/); a tag missing a required entry or a recipe that throws is logged,
     *  skipped and returned in the list. */
    public static List<String> load(Path packDir, ServerLevel server, @Nullable ClientLevel client) {
        // Only this one folder is read, and only item and block tags are bound. The game merges
        // tag files from every enabled pack, appending entries unless a file sets "replace" to
        // true, and loads tags for every taggable registry; this loader reads no "replace" flag.
        Path root = Files.isDirectory(packDir.resolve("data")) ? packDir.resolve("data") : packDir;
        List<String> problems = new ArrayList<>();
        bindTags(root, "items", BuiltInRegistries.f_257033_, problems);
        bindTags(root, "blocks", BuiltInRegistries.f_256975_, problems);
        List<Recipe<?>> recipes = new ArrayList<>();
        // Forge's recipe loader skips files whose path starts with an underscore and drops recipes
        // whose "conditions" fail. Here every recipe file is parsed and either kept or reported.
        eachJson(root, "recipes", (id, file) -> {
            try {
                JsonObject o = GsonHelper.m_13918_(read(file), "top element");
                ResourceLocation type = new ResourceLocation(GsonHelper.m_13906_(o, "type"));
                RecipeSerializer<?> s = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(type);
                if (s == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
                recipes.add(s.m_6729_(id, o));
            } catch (RuntimeException e) {
                problems.add("Parsing error loading recipe " + id + ": " + e.getMessage());
            }
        });
        server.m_7465_().replaceRecipes(recipes);
        if (client != null) client.m_7465_().replaceRecipes(recipes.stream().map(ReloadableServerResources::viaNetwork).filter(Objects::nonNull).toList());
        problems.forEach(p -> System.err.println("[data] " + p));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        if (client != null) MinecraftForge.EVENT_BUS.post(new RecipesUpdatedEvent());
        return problems;
    }

    /** The recipe as the client rebuilds it from the sync packet. */
    @SuppressWarnings("unchecked")
    @Nullable private static Recipe<?> viaNetwork(Recipe<?> r) {
        RecipeSerializer<Recipe<?>> s = (RecipeSerializer<Recipe<?>>) r.m_7707_();
        FriendlyByteBuf buf = new FriendlyByteBuf().m_130085_(BuiltInRegistries.RECIPE_SERIALIZER.m_7981_(s)).m_130085_(r.m_6423_());
        s.m_6178_(buf, r);
        return BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(buf.m_130281_()).m_8005_(buf.m_130281_(), buf);
    }

    private static <T> void bindTags(Path root, String kind, Registry<T> registry, List<String> problems) {
        Map<ResourceLocation, JsonElement> raw = new LinkedHashMap<>();
        eachJson(root, "tags/" + kind, (id, file) -> {
            try { raw.put(id, GsonHelper.m_13933_(GsonHelper.m_13918_(read(file), "tag"), "values")); }
            catch (RuntimeException e) { problems.add("Couldn't read tag " + id + ": " + e.getMessage()); }
        });
        Map<ResourceLocation, List<T>> done = new HashMap<>();
        Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            List<T> values = resolve(id, raw, registry, done, problems);
            if (values != null) tags.put(TagKey.m_203882_(registry.key(), id), values);
        }
        registry.bindTags(tags);
    }

    /** Entries "id", "#tag" or {"id", "required"}; null when a required one is missing. */
    @Nullable private static <T> List<T> resolve(ResourceLocation id, Map<ResourceLocation, JsonElement> raw, Registry<T> registry,
            Map<ResourceLocation, List<T>> done, List<String> problems) {
        if (done.containsKey(id) || !raw.containsKey(id)) return done.get(id);
        done.put(id, null);
        List<T> out = new ArrayList<>();
        for (JsonElement e : raw.get(id).getAsJsonArray()) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            String ref = o != null ? GsonHelper.m_13906_(o, "id") : e.getAsString();
            ResourceLocation r = new ResourceLocation(ref.startsWith("#") ? ref.substring(1) : ref);
            List<T> add = ref.startsWith("#") ? resolve(r, raw, registry, done, problems)
                    : registry.containsKey(r) ? List.of(registry.m_7745_(r)) : null;
            if (add != null) add.stream().filter(t -> !out.contains(t)).forEach(out::add);
            else if (o == null || !o.has("required") || o.get("required").getAsBoolean()) {
                // The game's message lists every missing reference of the tag at once, while this
                // stops at the first one.
                problems.add("Couldn't load tag " + id + " as it is missing " + ref);
                return null;
            }
        }
        done.put(id, out);
        return out;
    }

    private static void eachJson(Path root, String folder, BiConsumer<ResourceLocation, Path> action) {
        try (Stream<Path> namespaces = Files.isDirectory(root) ? Files.list(root) : Stream.empty()) {
            for (Path ns : namespaces.sorted().toList()) {
                Path base = ns.resolve(folder);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String path = base.relativize(f).toString().replace('\\', '/');
                        action.accept(new ResourceLocation(ns.getFileName().toString(), path.substring(0, path.length() - 5)), f);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement read(Path file) {
        try { return JsonParser.parseString(Files.readString(file)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
