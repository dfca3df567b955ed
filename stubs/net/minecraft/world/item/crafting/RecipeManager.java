// Stand-in for Minecraft 1.20.1's RecipeManager: the loaded recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import org.jetbrains.annotations.Nullable;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** getAllRecipesFor: every loaded recipe whose m_6671_ is the type. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return byId.values().stream().filter(r -> r.m_6671_() == type).map(r -> (T) r).toList();
    }

    // Host part.
    public void replaceRecipes(Collection<? extends Recipe<?>> recipes) {
        byId.clear();
        recipes.forEach(r -> byId.put(r.m_6423_(), r));
    }
    @Nullable public Recipe<?> byId(ResourceLocation id) { return byId.get(id); }
    public Collection<Recipe<?>> getRecipes() { return byId.values(); }
}
