// Stand-in for Minecraft 1.20.1's ByteTag: a byte (also booleans).
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    public byte getId() { return TAG_BYTE; }
    public ByteTag copy() { return this; }
    @Override public String toString() { return value + "b"; }
}
