// Stand-in for Forge 47's TagsUpdatedEvent: posted on the Forge bus after tags are (re)bound.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
}
