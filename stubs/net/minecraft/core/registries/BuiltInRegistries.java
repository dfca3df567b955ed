// Stand-in for Minecraft 1.20.1's BuiltInRegistries: the game's registries (item and block default to minecraft:air).
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jetbrains.annotations.Nullable;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    private static final ResourceLocation AIR = new ResourceLocation("air");

    /**
     * All registries here start empty, so the air default of the item and block registries answers
     * only once something registers that id; the game's registries come filled with vanilla
     * entries, air included.
     */
    public static final Registry<Item> f_257033_ = add(Registries.f_256913_, AIR);
    public static final Registry<Block> f_256975_ = add(Registries.f_256747_, AIR);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(Registries.f_256954_, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.f_279569_, null);

    private static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        Registry<T> r = new Registry<>(key, defaultId);
        ALL.put(key, r);
        return r;
    }

    /** Host: the registry with that key, null if none. */
    @Nullable public static Registry<?> byKey(ResourceKey<?> key) { return ALL.get(key); }
}
