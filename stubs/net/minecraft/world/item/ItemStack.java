// Stand-in for Minecraft 1.20.1's ItemStack: an item, a count and an optional NBT tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, null); }
    private ItemStack(@Nullable Item item, int count, @Nullable CompoundTag tag) { this.item = item; this.count = count; this.tag = tag; }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int m_41741_() { return m_41720_().getMaxStackSize(); }
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : copyWithCount(count); }
    public void m_41769_(int n) { setCount(count + n); }
    public void m_41774_(int n) { setCount(count - n); }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getHoverName: the item's translated name. */
    public Component m_41786_() { return Component.m_237115_(m_41720_().getDescriptionId()); }

    public Stream<TagKey<Item>> m_204131_() { return BuiltInRegistries.f_257033_.tagsOf(m_41720_()); }

    /** isSameItemSameTags. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    // Host part.
    public void setCount(int n) { if (this != f_41583_) count = n; }
    @Nullable public CompoundTag getTag() { return tag; }
    /** A copy with another count (kept even when 0). */
    public ItemStack copyWithCount(int n) { return new ItemStack(m_41720_(), n, tag == null ? null : tag.copy()); }
    /** Same item, count and tag. */
    public static boolean matches(ItemStack a, ItemStack b) { return a.m_41613_() == b.m_41613_() && m_150942_(a, b); }

    /** Hover name, then the item's m_7373_ lines. */
    public List<Component> getTooltipLines(@Nullable Level level) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, level, lines, TooltipFlag.NORMAL);
        return lines;
    }

    /** Saved as {id, Count (byte), tag}. */
    public CompoundTag save(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        out.putByte("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }
    public static ItemStack of(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        CompoundTag t = in.m_128441_("tag") ? in.m_128469_("tag").copy() : null;
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), in.getByte("Count"), t);
    }

    /** Network form: count (0 = empty), then item id and tag. */
    public void toNetwork(FriendlyByteBuf buf) {
        // Minecraft's wire format is different: an empty flag, then the numeric item id, a byte
        // count and the tag. This stub writes a var-int count first and identifies the item by its
        // resource location, so its bytes do not match the game's.
        buf.m_130130_(m_41613_());
        if (!m_41619_()) buf.m_130085_(BuiltInRegistries.f_257033_.m_7981_(item)).writeNbt(tag);
    }
    public static ItemStack fromNetwork(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        return n <= 0 ? f_41583_ : new ItemStack(BuiltInRegistries.f_257033_.m_7745_(buf.m_130281_()), n, buf.readNbt());
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
