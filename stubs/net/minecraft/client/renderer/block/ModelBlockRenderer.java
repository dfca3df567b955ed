// Stand-in for Minecraft 1.20.1's ModelBlockRenderer: records each model draw instead of drawing it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class ModelBlockRenderer {
    /** Host: one model draw (model id, tint, packed light, copy of the pose matrix). */
    public record Draw(String model, float r, float g, float b, int light, Matrix4f pose) {}

    public final List<Draw> draws = new ArrayList<>();

    public void m_111067_(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                          float r, float g, float b, int light, int overlay) {
        draws.add(new Draw(model.id(), r, g, b, light, new Matrix4f(pose.m_252922_())));
    }
}
