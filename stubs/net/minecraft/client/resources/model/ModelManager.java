// Stand-in for Minecraft 1.20.1's ModelManager: extra models registered through ModelEvent and item inventory models resolve, anything else is the missing model.
package net.minecraft.client.resources.model;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    /** Host: ids registered through ModelEvent.RegisterAdditional. */
    public static final Set<ResourceLocation> EXTRA = new LinkedHashSet<>();
    public static final BakedModel MISSING = () -> "minecraft:builtin/missing";

    public BakedModel getModel(ResourceLocation id) { return EXTRA.contains(id) ? model(id.toString()) : MISSING; }

    public BakedModel m_119422_(ModelResourceLocation id) {
        boolean item = id.id() != null && "inventory".equals(id.variant()) && BuiltInRegistries.f_257033_.containsKey(id.id());
        return item ? model(id.toString()) : MISSING;
    }

    private static BakedModel model(String id) { return () -> id; }
}
