/*
 * Works out which dust items an input item turns into. It first tries pulverizing recipes from the
 * level's recipe manager, then matches the item's forge raw-material or ore tags to a forge dust
 * tag. Materials, matches, dust lists and trace recipes are memoised per item or material in
 * concurrent maps that hold Optional values, so misses are remembered too. The level passed in is
 * consulted only on a cache miss. allDisplays assembles every recipe-based and tag-based entry for
 * display, and defaultIndex picks a preferred dust from the configured namespace order.
 */
package com.rennono.dustforge.util;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.recipe.OrePulverizingRecipe;
import com.rennono.dustforge.recipe.TraceRecipe;
import com.rennono.dustforge.registry.ModRecipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class DustResolver {

    private static final String RAW_PREFIX = "raw_materials/";
    private static final String ORE_PREFIX = "ores/";

    /**
     * baseCount is the stack size that allDisplays shows for this dust.
     */
    public record Variant(Item item, int baseCount) {}

    /**
     * key is the recipe id string for a recipe match or the bare material name for a tag match;
     * variants lists every alternative dust.
     */
    public record Match(String key, List<Variant> variants) {
        public List<Item> items() {
            return variants.stream().map(Variant::item).toList();
        }
    }

    public record TraceInfo(List<ItemStack> stacks, float chance) {}

    public record Display(String key, List<ItemStack> inputs, List<ItemStack> outputs,
                          List<TraceInfo> traces) {}

    /**
     * Values are Optional because ConcurrentHashMap stores no null values and keeps nothing when
     * computeIfAbsent yields null; Optional.empty() records a miss so the lookup is not repeated.
     */
    private static final Map<Item, Optional<String>> MATERIALS = new ConcurrentHashMap<>();
    private static final Map<Item, Optional<Match>> AUTO_MATCHES = new ConcurrentHashMap<>();
    /**
     * Filled only when a level is available; lookups without a level go through AUTO_MATCHES
     * alone.
     */
    private static final Map<Item, Optional<Match>> MATCHES = new ConcurrentHashMap<>();
    private static final Map<String, List<Item>> DUSTS = new ConcurrentHashMap<>();
    private static final Map<Item, Optional<TraceRecipe>> TRACES = new ConcurrentHashMap<>();

    private DustResolver() {
    }

    /**
     * Each cache keeps the first answer computed for its key, so results reflect tags, recipes and
     * Config values as they were on that miss until this empties them.
     */
    public static void clearCaches() {
        MATERIALS.clear();
        AUTO_MATCHES.clear();
        MATCHES.clear();
        DUSTS.clear();
        TRACES.clear();
    }

    @Nullable
    public static Match match(@Nullable Level level, ItemStack stack) {
        if (stack.m_41619_()) return null;
        Item item = stack.m_41720_();
        if (item == Items.f_41852_) return null;

        // Without a level no recipes can be read, so only tag-based matching applies, and MATCHES
        // is left unfilled.
        if (level == null) return autoMatch(item);
        return MATCHES.computeIfAbsent(item, i -> Optional.ofNullable(computeMatch(level, i))).orElse(null);
    }

    public static boolean isValidInput(@Nullable Level level, ItemStack stack) {
        return match(level, stack) != null;
    }

    @Nullable
    private static Match computeMatch(Level level, Item item) {
        // A fresh single stack, so the ingredient test sees the bare item and not the caller's
        // count or data.
        ItemStack probe = new ItemStack(item);
        // Recipes take priority over tag-based auto matching.
        for (OrePulverizingRecipe recipe : sortedRecipes(level)) {
            if (recipe.getVariants().isEmpty()) continue;
            if (recipe.getIngredient().test(probe)) {
                return new Match(recipe.m_6423_().toString(), recipe.getVariants());
            }
        }
        return autoMatch(item);
    }

    /**
     * Sorting by id string makes the first-match rule deterministic: when two recipes accept the
     * same item, the one whose id sorts first wins.
     */
    private static List<OrePulverizingRecipe> sortedRecipes(Level level) {
        List<OrePulverizingRecipe> list = new ArrayList<>(
                level.m_7465_().m_44013_(ModRecipes.PULVERIZING_TYPE.get()));
        list.sort(Comparator.comparing(r -> r.m_6423_().toString()));
        return list;
    }

    @Nullable
    private static Match autoMatch(Item item) {
        // Example: an item tagged forge:raw_materials/tin, with two items in forge:dusts/tin,
        // gives Match("tin", two variants), each counted at Config.baseOutput().
        return AUTO_MATCHES.computeIfAbsent(item, i -> {
            String material = getMaterial(i);
            if (material == null) return Optional.empty();
            List<Variant> variants = getDusts(material).stream()
                    .map(d -> new Variant(d, Config.baseOutput())).toList();
            return variants.isEmpty() ? Optional.empty() : Optional.of(new Match(material, variants));
        }).orElse(null);
    }

    @Nullable
    private static String getMaterial(Item item) {
        return MATERIALS.computeIfAbsent(item, DustResolver::computeMaterial).orElse(null);
    }

    private static Optional<String> computeMaterial(Item item) {
        List<TagKey<Item>> tags = new ItemStack(item).m_204131_().toList();
        Optional<String> raw = firstMaterial(tags, RAW_PREFIX);
        if (raw.isPresent()) return raw;
        // Raw-material tags win over ore tags; ore tags are tried only when
        // Config.allowOreBlocks() is on.
        return Config.allowOreBlocks() ? firstMaterial(tags, ORE_PREFIX) : Optional.empty();
    }

    /**
     * Strips prefix from forge tags that start with it and returns the alphabetically first
     * material with at least one dust. Example: raw_materials/tin and raw_materials/copper give
     * copper, or tin if forge:dusts/copper is empty.
     */
    private static Optional<String> firstMaterial(List<TagKey<Item>> tags, String prefix) {
        return tags.stream()
                .map(TagKey::f_203868_)
                .filter(id -> id.m_135827_().equals("forge") && id.m_135815_().startsWith(prefix))
                .map(id -> id.m_135815_().substring(prefix.length()))
                .sorted()
                .filter(material -> !getDusts(material).isEmpty())
                .findFirst();
    }

    private static List<Item> getDusts(String material) {
        return DUSTS.computeIfAbsent(material, m -> collect("dusts/" + m));
    }

    /**
     * Ranks candidates by where their namespace sits in Config.dustPriority(); unlisted namespaces
     * rank just after all listed ones, and ties keep the earlier candidate. Example: priority
     * [thermal, mekanism] and namespaces [create, mekanism, thermal] rank 2, 1, 0, returning 2. An
     * empty list returns 0, so callers check for emptiness first.
     */
    public static int defaultIndex(List<Item> candidates) {
        List<String> priority = Config.dustPriority();
        int best = 0;
        int bestRank = Integer.MAX_VALUE;
        for (int i = 0; i < candidates.size(); i++) {
            int rank = priority.indexOf(namespace(candidates.get(i)));
            if (rank < 0) rank = priority.size();
            if (rank < bestRank) {
                bestRank = rank;
                best = i;
            }
        }
        return best;
    }

    @Nullable
    public static TraceRecipe matchTrace(@Nullable Level level, ItemStack stack) {
        if (level == null || stack.m_41619_()) return null;
        Item item = stack.m_41720_();
        if (item == Items.f_41852_) return null;
        // Cached per item like MATCHES; keeps the first recipe in id order that has results and
        // accepts the item.
        return TRACES.computeIfAbsent(item, i -> {
            ItemStack probe = new ItemStack(i);
            List<TraceRecipe> list = new ArrayList<>(
                    level.m_7465_().m_44013_(ModRecipes.TRACE_TYPE.get()));
            list.sort(Comparator.comparing(r -> r.m_6423_().toString()));
            for (TraceRecipe r : list) {
                if (r.getResults().isEmpty()) continue;
                if (r.getIngredient().test(probe)) return Optional.of(r);
            }
            return Optional.empty();
        }).orElse(null);
    }

    @Nullable
    public static Item preferred(TagKey<Item> tag) {
        List<Item> items = tagItems(tag);
        return items.isEmpty() ? null : items.get(defaultIndex(items));
    }

    /**
     * Returns the tag's items with Items.f_41852_ and duplicates removed, sorted by registry id
     * string; a tag absent from the registry gives an empty list.
     */
    public static List<Item> tagItems(TagKey<Item> key) {
        Optional<HolderSet.Named<Item>> holders = BuiltInRegistries.f_257033_.m_203431_(key);
        if (holders.isEmpty()) return List.of();
        return holders.get().m_203614_()
                .map(Holder::m_203334_)
                .filter(item -> item != Items.f_41852_)
                .distinct()
                .sorted(Comparator.comparing(item -> String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item))))
                .toList();
    }

    public static List<Display> allDisplays(Level level) {
        List<Display> out = new ArrayList<>();

        // Recipe entries come first, in id order, skipping recipes with no variants or whose
        // ingredient lists no stacks; traces come from the first input stack only.
        for (OrePulverizingRecipe recipe : sortedRecipes(level)) {
            if (recipe.getVariants().isEmpty()) continue;
            List<ItemStack> inputs = new ArrayList<>();
            for (ItemStack s : recipe.getIngredient().m_43908_()) {
                inputs.add(s.m_41777_());
            }
            if (inputs.isEmpty()) continue;
            List<ItemStack> outputs = recipe.getVariants().stream()
                    .map(v -> new ItemStack(v.item(), v.baseCount())).toList();
            out.add(new Display(recipe.m_6423_().toString(), inputs, outputs, traceInfos(level, inputs.get(0))));
        }

        // Auto-matched items: group by material key so each material appears once.
        Map<String, List<Item>> byMaterial = new TreeMap<>();
        // An item joins its material's group only when its full match still uses that material as
        // key. Items a recipe already claims therefore drop out, because their key is a recipe id.
        for (Item item : BuiltInRegistries.f_257033_) {
            String material = getMaterial(item);
            if (material == null) continue;
            Match m = match(level, new ItemStack(item));
            if (m == null || !m.key().equals(material)) continue;
            byMaterial.computeIfAbsent(material, k -> new ArrayList<>()).add(item);
        }
        // The TreeMap yields materials alphabetically, and inputs inside a material are sorted by
        // registry id, so traces come from the id-first item.
        for (Map.Entry<String, List<Item>> entry : byMaterial.entrySet()) {
            List<Item> items = entry.getValue();
            items.sort(Comparator.comparing(i -> String.valueOf(BuiltInRegistries.f_257033_.m_7981_(i))));
            List<Item> dusts = getDusts(entry.getKey());
            if (items.isEmpty() || dusts.isEmpty()) continue;
            out.add(new Display(entry.getKey(),
                    items.stream().map(ItemStack::new).toList(),
                    dusts.stream().map(d -> new ItemStack(d, Config.baseOutput())).toList(),
                    traceInfos(level, new ItemStack(items.get(0)))));
        }

        return out;
    }

    /**
     * Results with no stacks to show are dropped; a sample with no trace recipe gives an empty
     * list.
     */
    private static List<TraceInfo> traceInfos(Level level, ItemStack sample) {
        TraceRecipe trace = matchTrace(level, sample);
        if (trace == null) return List.of();
        List<TraceInfo> out = new ArrayList<>();
        for (TraceRecipe.Result r : trace.getResults()) {
            List<ItemStack> stacks = r.displayStacks();
            if (!stacks.isEmpty()) out.add(new TraceInfo(stacks, r.chance()));
        }
        return out;
    }

    /**
     * Items without a registry key are treated as belonging to the minecraft namespace.
     */
    public static String namespace(Item item) {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(item);
        return key == null ? "minecraft" : key.m_135827_();
    }

    /**
     * Falls back to the namespace itself when no loaded mod has that id.
     */
    public static String modName(String namespace) {
        return ModList.get().getModContainerById(namespace)
                .map(c -> c.getModInfo().getDisplayName())
                .orElse(namespace);
    }

    /**
     * Builds the item tag forge:<tagPath>, so dusts/tin becomes forge:dusts/tin.
     */
    private static List<Item> collect(String tagPath) {
        return tagItems(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", tagPath)));
    }
}
