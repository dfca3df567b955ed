/*
 * Finds blocks in the forge:ores block tag around a position and groups them by a material key.
 * forEachOre walks every chunk column touching the square reach of the radius. It skips sections
 * that hold no ore or lie outside the vertical range, and hands each ore inside the sphere to a
 * visitor with its squared distance. scan keeps the nearest hit and a count per key, and scanAll
 * lists the positions for one key. catalog and displayName map each key to a representative block.
 */
package com.rennono.dustforge.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunkSection;

public final class OreScanner {

    private static final TagKey<Block> ORES =
            TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores"));
    private static final Predicate<BlockState> IS_ORE = state -> state.m_204336_(ORES);

    /**
     * count stays 0 in hits built during the walk; scan fills in the key's total afterwards.
     */
    public record Hit(String key, BlockPos pos, BlockState state, double distSq, int count) {}

    private OreScanner() {
    }

    public static boolean isOre(BlockState state) {
        return state.m_204336_(ORES);
    }

    /**
     * Receives world coordinates, the state and its squared distance from the origin.
     */
    private interface OreVisitor {
        void visit(int x, int y, int z, BlockState state, double distSq);
    }

    // Only loaded chunks are scanned (getChunk with status FULL + noLoad flag).
    private static void forEachOre(Level level, BlockPos origin, int radius, OreVisitor visitor) {
        // Chunk bounds use >> 4, which floors negatives too: origin x -5 with radius 10 gives
        // (-15)>>4 = -1 and 5>>4 = 0, so columns -1 through 0.
        double maxSq = (double) radius * radius;
        int minCx = (origin.m_123341_() - radius) >> 4;
        int maxCx = (origin.m_123341_() + radius) >> 4;
        int minCz = (origin.m_123343_() - radius) >> 4;
        int maxCz = (origin.m_123343_() + radius) >> 4;

        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                ChunkAccess chunk = level.m_7726_().m_7587_(cx, cz, ChunkStatus.f_62326_, false);
                // A null chunk could not be had at that status without loading, so it is skipped.
                if (chunk == null) continue;
                LevelChunkSection[] sections = chunk.m_7103_();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection section = sections[i];
                    if (section == null || section.m_188008_()) continue;
                    // Testing the section with the predicate first avoids reading all 4096 states
                    // of sections that hold no ore.
                    if (!section.m_63002_(IS_ORE)) continue;
                    // The value for index i is shifted left by 4, multiplying it by 16, to get the
                    // lowest block y of that section.
                    int baseY = chunk.m_151568_(i) << 4;
                    // Vertical pre-reject: section bounds vs radius.
                    if (baseY + 15 < origin.m_123342_() - radius || baseY > origin.m_123342_() + radius) continue;
                    for (int x = 0; x < 16; x++) {
                        for (int y = 0; y < 16; y++) {
                            for (int z = 0; z < 16; z++) {
                                BlockState state = section.m_62982_(x, y, z);
                                if (!state.m_204336_(ORES)) continue;
                                int wx = (cx << 4) + x, wy = baseY + y, wz = (cz << 4) + z;
                                double dx = wx - origin.m_123341_();
                                double dy = wy - origin.m_123342_();
                                double dz = wz - origin.m_123343_();
                                double distSq = dx * dx + dy * dy + dz * dz;
                                // Comparing squared values avoids a square root. Example: radius 8
                                // gives maxSq 64, so an ore offset 4, 4, 5 (distSq 57) is visited
                                // and one offset 5, 5, 5 (distSq 75) is not.
                                if (distSq > maxSq) continue;
                                visitor.visit(wx, wy, wz, state, distSq);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns, per key, the nearest ore and how many ores of that key lie in range. Example: iron
     * ores at distSq 9, 4 and 16 give the hit at 4 with count 3; an exact tie keeps the ore
     * visited first.
     */
    public static Map<String, Hit> scan(Level level, BlockPos origin, int radius) {
        Map<String, Hit> best = new HashMap<>();
        Map<String, Integer> counts = new HashMap<>();

        forEachOre(level, origin, radius, (x, y, z, state, distSq) -> {
            String key = keyOf(state);
            counts.merge(key, 1, Integer::sum);
            Hit current = best.get(key);
            if (current == null || distSq < current.distSq()) {
                best.put(key, new Hit(key, new BlockPos(x, y, z), state, distSq, 0));
            }
        });

        // Hits are rebuilt because the record is immutable and the counts are only final once the
        // walk ends.
        Map<String, Hit> out = new HashMap<>();
        for (var e : best.entrySet()) {
            Hit h = e.getValue();
            out.put(e.getKey(),
                    new Hit(h.key(), h.pos(), h.state(), h.distSq(), counts.getOrDefault(e.getKey(), 0)));
        }
        return out;
    }

    /**
     * Returns at most cap positions of ores matching key, nearest first; List.sort is stable, so
     * equal distances keep walk order.
     */
    public static List<BlockPos> scanAll(Level level, BlockPos origin, int radius, String key, int cap) {
        List<Hit> found = new ArrayList<>();
        forEachOre(level, origin, radius, (x, y, z, state, distSq) -> {
            if (keyOf(state).equals(key)) {
                found.add(new Hit(key, new BlockPos(x, y, z), state, distSq, 0));
            }
        });
        found.sort(Comparator.comparingDouble(Hit::distSq));
        List<BlockPos> out = new ArrayList<>(Math.min(cap, found.size()));
        for (int i = 0; i < found.size() && i < cap; i++) {
            out.add(found.get(i).pos());
        }
        return out;
    }

    /**
     * Maps each ore key to one block, ordered by key through the TreeMap, judging each block by
     * its m_49966_ state.
     */
    public static Map<String, Block> catalog() {
        Map<String, Block> out = new TreeMap<>();
        for (Block block : BuiltInRegistries.f_256975_) {
            BlockState state = block.m_49966_();
            if (!state.m_204336_(ORES)) continue;
            String key = keyOf(state);
            Block existing = out.get(key);
            // A block replaces the stored one only when the stored id path contains deepslate and
            // the new one does not, so the non-deepslate variant is kept in either registration
            // order.
            if (existing != null && (!isDeepslate(existing) || isDeepslate(block))) continue;
            out.put(key, block);
        }
        return out;
    }

    private static boolean isDeepslate(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id != null && id.m_135815_().contains("deepslate");
    }

    /**
     * Rebuilds the whole catalog from the block registry on every call; a key with no block is
     * shown as literal text.
     */
    public static Component displayName(String key) {
        Block block = catalog().get(key);
        return block == null ? Component.m_237113_(key) : block.m_49954_();
    }

    /**
     * Key is the alphabetically first forge:ores/<material> suffix, so ores/copper plus ores/tin
     * gives copper; a block with no such tag is keyed by its full registry id string, or unknown
     * without one.
     */
    public static String keyOf(BlockState state) {
        String material = state.m_204343_()
                .map(TagKey::f_203868_)
                .filter(id -> id.m_135827_().equals("forge") && id.m_135815_().startsWith("ores/"))
                .map(id -> id.m_135815_().substring("ores/".length()))
                .sorted()
                .findFirst()
                .orElse(null);
        if (material != null) return material;
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return key == null ? "unknown" : key.toString();
    }
}
