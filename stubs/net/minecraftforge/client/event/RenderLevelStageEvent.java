// Stand-in for Forge 47's RenderLevelStageEvent: fired once per stage of each frame's world rendering.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only seven of Forge's stages exist here; Forge also fires others, such as AFTER_ENTITIES and
 * AFTER_CUTOUT_BLOCKS.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack pose;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack pose, Camera camera) {
        this.stage = stage;
        this.pose = pose;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return pose; }

    public Camera getCamera() { return camera; }

    public record Stage(String name) {
        public static final Stage AFTER_SKY = new Stage("after_sky"), AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks"),
                AFTER_BLOCK_ENTITIES = new Stage("after_block_entities"), AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks"),
                AFTER_PARTICLES = new Stage("after_particles"), AFTER_WEATHER = new Stage("after_weather"), AFTER_LEVEL = new Stage("after_level");
        /** Host: the stages in the order a frame fires them. */
        public static final List<Stage> ORDER = List.of(AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_BLOCK_ENTITIES,
                AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL);
    }
}
