// Stand-in for Minecraft 1.20.1's CompoundTag: named tags with typed getters that default on a missing or mistyped key.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }
    @Nullable public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public void m_128385_(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }
    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    /** contains with a type id (99 = any number). */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        // Only IntTag and ByteTag count for 99 here; in the game short, long, float and double
        // tags match it too.
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && (t instanceof IntTag || t instanceof ByteTag));
    }
    public Set<String> m_128431_() { return Collections.unmodifiableSet(tags.keySet()); }
    /** getList: an empty list when missing, not a list, or of another element type. */
    public ListTag m_128437_(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType) ? l : new ListTag();
    }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public int m_128451_(String key) { return (int) number(key); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.values() : new int[0]; }
    /** getCompound: the stored compound itself, or a new detached empty one. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * Any non-zero int reads true here; the game narrows the value to a byte first, so an IntTag
     * of 256 reads false there.
     */
    public boolean m_128471_(String key) { return number(key) != 0; }

    private long number(String key) {
        Tag t = tags.get(key);
        return t instanceof IntTag i ? i.value() : t instanceof ByteTag b ? b.value() : 0;
    }

    // Host part.
    @Nullable public Tag get(String key) { return tags.get(key); }
    public void putByte(String key, byte value) { tags.put(key, new ByteTag(value)); }
    public byte getByte(String key) { return (byte) number(key); }
    public byte getId() { return TAG_COMPOUND; }
    public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
