// Stand-in for Minecraft 1.20.1's CreativeModeTab (Forge's no-arg builder): title, icon and listed items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) { title = b.title; icon = b.icon; generator = b.generator; }

    public static Builder builder() { return new Builder(); }

    // Host part.
    public Component getDisplayName() { return title; }
    /**
     * The supplier runs on every call here, while Minecraft builds the icon once and caches it.
     */
    public ItemStack getIconItem() { return icon.get(); }
    /** Runs the tab's generator; stacks in call order. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        // The generator always gets hasPermissions false, and stacks are kept as given; Minecraft
        // instead rejects a stack whose count is not 1 or one added twice.
        generator.accept(new ItemDisplayParameters(false), out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface Output {
        /** Host: receives each listed stack. */
        void accept(ItemStack stack);
        default void m_246326_(ItemLike item) { accept(new ItemStack(item)); }
    }
}
