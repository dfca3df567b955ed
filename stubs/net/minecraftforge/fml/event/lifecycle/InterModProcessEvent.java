// Stand-in for Forge 47's InterModProcessEvent: posted on each mod bus for the IMC processing phase.
package net.minecraftforge.fml.event.lifecycle;

public class InterModProcessEvent extends ParallelDispatchEvent {
}
