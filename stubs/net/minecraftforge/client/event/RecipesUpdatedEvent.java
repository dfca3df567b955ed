// Stand-in for Forge 47's RecipesUpdatedEvent: fired on the client after recipes are synced.
package net.minecraftforge.client.event;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.eventbus.api.Event;

public class RecipesUpdatedEvent extends Event {
    private final RecipeManager recipes;

    public RecipesUpdatedEvent(RecipeManager recipes) { this.recipes = recipes; }
}
