// Stand-in for Minecraft 1.20.1's NBT Tag: the type ids and the host's getId/copy.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1, TAG_INT = 3, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    /** Host: the tag's type id. */
    byte getId();
    /** Host: a deep copy. */
    Tag copy();
}
