// Stand-in for Forge 47's ModelEvent: RegisterAdditional adds standalone models for the ModelManager to bake.
package net.minecraftforge.client.event;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        public void register(ResourceLocation id) { ModelManager.EXTRA.add(id); }
    }
}
