// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a self-contained growable byte buffer (not netty) with the game's encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writer, reader;

    /** writeBlockPos (packed long). */
    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.asLong()); }
    public BlockPos m_130135_() { return BlockPos.of(readLong()); }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(readUtf()); }

    /** writeVarInt: 7 bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }
    public int m_130242_() {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            byte b = readByte();
            v |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return v;
        }
        throw new RuntimeException("VarInt too big");
    }

    public FriendlyByteBuf writeFloat(float f) { return writeInt(Float.floatToIntBits(f)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    // Host part.
    public FriendlyByteBuf writeByte(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writer++] = (byte) b;
        return this;
    }
    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("Nothing left to read at " + reader);
        return data[reader++];
    }
    public int readableBytes() { return writer - reader; }
    public FriendlyByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >> s); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF; return v; }
    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }
    /**
     * No length cap applies here. The game's readUtf rejects a string longer than 32767
     * characters, and its writeUtf throws on one.
     */
    public String readUtf() {
        int n = m_130242_();
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("String of " + n + " bytes, " + readableBytes() + " left");
        String s = new String(data, reader, n, StandardCharsets.UTF_8);
        reader += n;
        return s;
    }

    /** NBT: a compound or null (a single 0 byte). */
    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) { return tag == null ? writeByte(0) : writeTag(tag); }
    @Nullable public CompoundTag readNbt() {
        if (readByte() == 0) return null;
        reader--;
        return (CompoundTag) readTag();
    }

    /**
     * Tags use a layout of their own here: VarInt counts, VarInt-prefixed UTF-8 names, a type byte
     * before every list element and no end byte after a compound. The game's NBT uses int or short
     * lengths, one element type per list and a TAG_End-terminated compound, and caps the size it
     * reads.
     */
    private FriendlyByteBuf writeTag(Tag t) {
        writeByte(t.getId());
        if (t instanceof ByteTag b) writeByte(b.value());
        else if (t instanceof IntTag i) writeInt(i.value());
        else if (t instanceof StringTag s) writeUtf(s.value());
        else if (t instanceof IntArrayTag a) { m_130130_(a.values().length); for (int v : a.values()) writeInt(v); }
        else if (t instanceof ListTag l) { m_130130_(l.size()); for (Tag e : l) writeTag(e); }
        else if (t instanceof CompoundTag c) { m_130130_(c.m_128431_().size()); for (String k : c.m_128431_()) writeUtf(k).writeTag(c.get(k)); }
        else throw new IllegalArgumentException("Unknown tag " + t);
        return this;
    }
    private Tag readTag() {
        byte id = readByte();
        switch (id) {
            case Tag.TAG_BYTE: return new ByteTag(readByte());
            case Tag.TAG_INT: return new IntTag(readInt());
            case Tag.TAG_STRING: return new StringTag(readUtf());
            case Tag.TAG_INT_ARRAY: { int[] a = new int[m_130242_()]; for (int i = 0; i < a.length; i++) a[i] = readInt(); return new IntArrayTag(a); }
            case Tag.TAG_LIST: { ListTag l = new ListTag(); for (int n = m_130242_(); n > 0; n--) l.add(readTag()); return l; }
            case Tag.TAG_COMPOUND: { CompoundTag c = new CompoundTag(); for (int n = m_130242_(); n > 0; n--) c.m_128365_(readUtf(), readTag()); return c; }
            default: throw new IllegalStateException("Unknown tag id " + id);
        }
    }
}
