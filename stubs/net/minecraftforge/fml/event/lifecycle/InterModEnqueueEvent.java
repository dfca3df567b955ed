// Stand-in for Forge 47's InterModEnqueueEvent: posted on each mod bus for the IMC send phase.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
