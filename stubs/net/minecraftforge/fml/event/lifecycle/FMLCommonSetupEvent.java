// Stand-in for Forge 47's FMLCommonSetupEvent: posted on each mod bus for common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
