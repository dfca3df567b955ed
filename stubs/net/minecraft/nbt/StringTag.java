// Stand-in for Minecraft 1.20.1's StringTag: a string.
package net.minecraft.nbt;

/**
 * Holds a non-null string and prints it double-quoted and escaped.
 */
public record StringTag(String value) implements Tag {
    public StringTag { java.util.Objects.requireNonNull(value); }

    /** valueOf. */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    public byte getId() { return TAG_STRING; }
    public StringTag copy() { return this; }
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
