// Stand-in for Forge 47's ForgeRegistries: Forge views over the same BuiltInRegistries registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = wrap(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = wrap(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = wrap(BuiltInRegistries.MENU);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = wrap(BuiltInRegistries.RECIPE_SERIALIZER);

    private static <V> IForgeRegistry<V> wrap(Registry<V> r) {
        return new IForgeRegistry<>() {
            public ResourceKey<? extends Registry<V>> getRegistryKey() { return r.key(); }
            // An unknown id gives null here, while Forge's registry gives its default value
            // instead, such as air for blocks and items.
            public V getValue(ResourceLocation id) { return r.containsKey(id) ? r.m_7745_(id) : null; }
            public ResourceLocation getKey(V value) { return r.m_7981_(value); }
        };
    }
}
