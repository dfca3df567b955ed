// Stand-in for Minecraft 1.20.1's IntTag: an int.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public byte getId() { return TAG_INT; }
    public IntTag copy() { return this; }
    @Override public String toString() { return String.valueOf(value); }
}
