// Stand-in for Minecraft 1.20.1's BakedModel: a baked model only knows its id.
package net.minecraft.client.resources.model;

public interface BakedModel {
    String id();
}
