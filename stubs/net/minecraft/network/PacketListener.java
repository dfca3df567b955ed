// Stand-in for Minecraft 1.20.1's PacketListener: the bound of Packet's type parameter.
package net.minecraft.network;

public interface PacketListener {
}
