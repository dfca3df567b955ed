// Stand-in for Forge 47's RecipesUpdatedEvent: fired on the client after recipes are synced.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RecipesUpdatedEvent extends Event {
}
