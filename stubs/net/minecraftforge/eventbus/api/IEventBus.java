// Stand-in for Forge 47's IEventBus: register listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance ones. */
    void register(Object target);

    void post(Event event);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
}
