// Stand-in for Minecraft 1.20.1's ChunkSource: the level's chunks; only chunks that were written or loaded exist.
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class ChunkSource {
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();

    /** getChunk: null for a chunk that does not exist unless load is true (which creates it empty). */
    @Nullable public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        long key = (long) x << 32 | z & 0xFFFFFFFFL;
        ChunkAccess c = chunks.get(key);
        if (c == null && load) chunks.put(key, c = new ChunkAccess(x, z));
        return c;
    }

    // Host part.
    public Collection<ChunkAccess> chunks() { return chunks.values(); }
}
