package com.rennono.dustforge.client;

import com.rennono.dustforge.blockentity.AugmentKind;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * Renders the Ore Pulverizer's moving and display parts that are not baked into the block geometry:
 *
 * <ul>
 *   <li>Two counter-rotating rotors, rotated around their own pivot. They spin while the
 *       machine is powered; speed eases toward the target instead of snapping, so the
 *       rotors spin up and coast to a stop.</li>
 *   <li>The augment displays: on each side bay the chip item model plus three LEDs
 *       (pink MULT / cyan SPEED) lit up to the installed level, and on the back face
 *       downscaled chips for the remaining augment kinds.</li>
 * </ul>
 */
public final class OrePulverizerRenderer implements BlockEntityRenderer<OrePulverizerBlockEntity> {

    /** One rotor model: its pivot (block pixels), spin axis, direction and relative speed. */
    private record Rotor(String name, float px, float py, float pz, char axis, float dir, float speed) {}

    // Two counter-rotating rotors; speed is relative to BASE_SPEED.
    private static final List<Rotor> PULVERIZER_ROTORS = List.of(
            new Rotor("pulverizer_rotor_a", 8f, 10f, 3.2f, 'x', +1f, 1.0f),
            new Rotor("pulverizer_rotor_b", 8f, 6.6f, 3.2f, 'x', -1f, 1.0f)
    );

    /** Spin rate in degrees per tick at full ramp. */
    private static final float BASE_SPEED = 9f;

    private static final ResourceLocation LED_MODEL = new ResourceLocation("dustforge", "block/pulverizer_led");

    // Side-bay chip placement, in block pixels.
    private static final float CHIP_BASE_EAST     = 16.55f;
    /**
     * The east and west bases sit 0.55 px outside their faces, as 16 + 0.55 and 0 - 0.55. Keep
     * them symmetric.
     */
    private static final float CHIP_BASE_WEST     = -0.55f;
    private static final float CHIP_Y              = 8f;     // block-local y where the chip centres
    private static final float CHIP_Z              = 6.5f;   // block-local z where the chip centres
    private static final float CHIP_SCALE          = 0.4f;
    private static final float CHIP_MODEL_BASE_Y   = 6.5f;   // model-space y offset applied after scaling
    private static final float LED_Z               = 11.5f;  // block-local z of the LED column
    private static final float LED_Y0              = 6.4f;
    private static final float LED_DY              = 1.6f;
    // Back-face chip cells (display only).
    private static final float BACK_CHIP_Y         = 7.5f;
    /**
     * This is 0.55 px past the back face, matching the side bays.
     */
    private static final float BACK_CHIP_BASE_Z    = 16.55f;
    private static final float BACK_CHIP_SCALE     = 0.28f;
    private static final AugmentKind[] BACK_KINDS = {
            AugmentKind.LUCK, AugmentKind.EFFICIENCY, AugmentKind.AUTOMATION
    };
    // Block-local x centres of the three back chips.
    private static final float[] BACK_CHIP_XS       = { 4.3f, 8.0f, 11.7f };

    private static final float[] MULT_RGB = { 1f, 0.35f, 0.75f };  // pink
    private static final float[] SPEED_RGB = { 0.3f, 0.85f, 1.0f }; // cyan
    private static final float[] OFF_RGB   = { 0.13f, 0.15f, 0.18f }; // dark unlit LED

    /** Extra models to bake: every tier's rotor models and the LED. */
    public static final List<ResourceLocation> MODELS = new ArrayList<>();
    static {
        // Rotor models for every tier, in both off and on states.
        for (MachineTier tier : MachineTier.values()) {
            for (Rotor r : PULVERIZER_ROTORS) {
                // These names must match the id built for each rotor in the render method exactly.
                // Otherwise the baked model is not found.
                MODELS.add(new ResourceLocation("dustforge", "block/" + r.name + tier.modelSuffix() + "_off"));
                MODELS.add(new ResourceLocation("dustforge", "block/" + r.name + tier.modelSuffix() + "_on"));
            }
        }
        // Baked here so renderBay can look it up.
        MODELS.add(LED_MODEL);
    }

    /** Cache of inventory model locations for augment items. */
    private static final Map<Item, ModelResourceLocation> ITEM_MODELS = new HashMap<>();

    public OrePulverizerRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** Persistent per-BE animation state. */
    private static final class Anim {
        float angle;          // accumulated rotor degrees
        float ramp;           // eased 0..1 spin factor
        /**
         * NaN marks "never rendered", which the dt step checks for.
         */
        double last = Double.NaN;
    }

    /** Weak so the map never pins removed block entities. */
    private final Map<BlockEntity, Anim> anims = new WeakHashMap<>();

    @Override
    public void m_6922_(OrePulverizerBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Both the animation clock and the light sampling need the level.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        // A state without these properties counts as unpowered, and facing falls back to north.
        boolean powered = state.m_61138_(BlockStateProperties.f_61448_)
                && state.m_61143_(BlockStateProperties.f_61448_);
        Direction facing = state.m_61138_(BlockStateProperties.f_61374_)
                ? state.m_61143_(BlockStateProperties.f_61374_) : Direction.NORTH;
        MachineTier tier = be.getTier();

        // --- Eased spin factor (0 parked .. 1 spinning) ------------------------------
        // Eases toward 1 while powered and toward 0 otherwise, so the rotors spin up
        // and coast down instead of snapping.
        Anim anim = anims.computeIfAbsent(be, b -> new Anim());
        double now = be.m_58904_().m_46467_() + (double) partialTick;
        // The first render has no previous time, so it advances by 0. Going backwards also gives
        // 0. A gap over 10 ticks, such as after a pause, is capped at 10 so the rotors never jump
        // far in one frame.
        float dt = Double.isNaN(anim.last) ? 0f : (float) Math.max(0.0, Math.min(10.0, now - anim.last));
        anim.last = now;
        float target = powered ? 1f : 0f;
        // Closes 12% of the remaining gap per tick. The min(1) stops overshoot once dt reaches
        // about 8.3 ticks. Example: ramp 0 and dt 1 gives 0.12, while dt 10 lands straight on the
        // target.
        anim.ramp += (target - anim.ramp) * Math.min(1f, dt * 0.12f);
        // Without this snap the ease only approaches 0 and never reaches it, so a stopped machine
        // would keep creeping the angle.
        if (Math.abs(target - anim.ramp) < 0.002f) anim.ramp = target;
        // Wrapping keeps float precision bounded. 3600 is a multiple of 360, so the wrap is
        // invisible only while 3600 × speed stays a multiple of 360. At full ramp that is 9°/tick,
        // wrapping every 400 ticks.
        anim.angle = (anim.angle + anim.ramp * BASE_SPEED * dt) % 3600f;

        // Brightest light around the block, so parts aren't darker than their surroundings.
        int light = surroundingLight(be.m_58904_(), be.m_58899_(), packedLight);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110463_());
        ModelManager modelManager = Minecraft.m_91087_().m_91304_();
        ModelBlockRenderer renderer = Minecraft.m_91087_().m_91289_().m_110937_();

        // Rotate around the block centre to match the facing.
        poseStack.m_85836_();
        float yRot = (facing.m_122435_() + 180f) % 360f;
        poseStack.m_85837_(0.5, 0.5, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yRot));
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        // --- Rotors ------------------------------------------------------------------
        for (Rotor r : PULVERIZER_ROTORS) {
            // A separate push and pop per rotor keeps one rotor's spin from adding onto the next.
            poseStack.m_85836_();
            // Spin about the rotor's own pivot.
            poseStack.m_252880_(r.px / 16f, r.py / 16f, r.pz / 16f);
            // The dir values of +1 and -1 make the two rotors turn opposite ways at the same rate.
            float deg = anim.angle * r.speed * r.dir;
            // Any axis other than 'x' or 'y' spins about the third axis.
            Quaternionf q = switch (r.axis) {
                case 'x' -> Axis.f_252529_.m_252977_(deg);
                case 'y' -> Axis.f_252436_.m_252977_(deg);
                default -> Axis.f_252403_.m_252977_(deg);
            };
            poseStack.m_252781_(q);
            // Rotating between the two translations pivots about (px,py,pz). Reordering them
            // swings the rotor around the block origin instead.
            poseStack.m_252880_(-r.px / 16f, -r.py / 16f, -r.pz / 16f);

            // Tier-specific rotor model, on or off by power state.
            ResourceLocation id = new ResourceLocation("dustforge",
                    "block/" + r.name + tier.modelSuffix() + (powered ? "_on" : "_off"));
            // Only ids listed in MODELS are baked.
            BakedModel model = modelManager.getModel(id);
            renderer.m_111067_(poseStack.m_85850_(), consumer, null, model,
                    1f, 1f, 1f, light, packedOverlay);
            poseStack.m_85849_();
        }

        // --- Augment display: side chips + 3 LEDs each --------------------------------
        // Multiplier on the east bay (pink), speed on the west bay (cyan).
        renderBay(poseStack, consumer, modelManager, renderer,
                /* east */ true,  CHIP_Y,    LED_Y0,
                /* stack               */ be.getMultiplierAugmentStack(),
                /* level               */ be.getMultiplierLevel(),
                /* rgb                 */ MULT_RGB,
                light, packedOverlay);
        renderBay(poseStack, consumer, modelManager, renderer,
                /* east */ false, CHIP_Y,    LED_Y0,
                /* stack               */ be.getSpeedAugmentStack(),
                /* level               */ be.getSpeedTier(),
                /* rgb                 */ SPEED_RGB,
                light, packedOverlay);

        // Back-face chips, one per remaining augment kind.
        for (int c = 0; c < BACK_KINDS.length; c++) {
            // The index c is shared with BACK_CHIP_XS, so the two arrays must stay the same
            // length.
            ItemStack bs = be.getAugmentStack(BACK_KINDS[c]);
            renderBackChip(poseStack, consumer, modelManager, renderer, bs,
                    BACK_CHIP_XS[c], BACK_CHIP_Y, light, packedOverlay);
        }

        // Pops the facing transform pushed before the rotors. Every push in this method must be
        // matched.
        poseStack.m_85849_();
    }

    /** Draw one side bay: its chip (if any) and three LEDs lit up to the installed level. */
    private void renderBay(PoseStack ps, VertexConsumer consumer, ModelManager modelManager,
                           ModelBlockRenderer renderer, boolean east,
                           float chipY, float ledY0, ItemStack stack, int level, float[] rgb,
                           int light, int overlay) {
        if (!stack.m_41619_()) {
            Item item = stack.m_41720_();
            ModelResourceLocation mrl = ITEM_MODELS.computeIfAbsent(item,
                    i -> new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(i), "inventory"));
            BakedModel chip = modelManager.m_119422_(mrl);
            // East (+X final face) -90 deg Z maps +Y->+X, -Y->-X.
            // West  (-X final face) +90 deg Z maps +Y->-X, -Y->+X. Same recipe, sign flipped.
            ps.m_85836_();
            float chipBaseX = east ? CHIP_BASE_EAST : CHIP_BASE_WEST;
            ps.m_252880_(chipBaseX / 16f, chipY / 16f, CHIP_Z / 16f);
            ps.m_252781_(Axis.f_252403_.m_252977_(east ? -90f : 90f));
            ps.m_85841_(CHIP_SCALE, CHIP_SCALE, CHIP_SCALE);
            // This runs after scaling, so it is in chip units. At 0.4 scale, -0.5 moves 0.2 block,
            // which centres the unit model on X and Z.
            ps.m_85837_(-0.5, -CHIP_MODEL_BASE_Y / 16.0, -0.5);
            renderer.m_111067_(ps.m_85850_(), consumer, null, chip,
                    1f, 1f, 1f, light, overlay);
            ps.m_85849_();
        }

        BakedModel led = modelManager.getModel(LED_MODEL);
        for (int k = 0; k < 3; k++) {
            // Level 0 or below lights nothing, and 3 or above lights all three.
            boolean lit = k < level;
            float[] c = lit ? rgb : OFF_RGB;
            ps.m_85836_();
            // East LEDs sit on the x=1 face and west LEDs on x=0. West is then turned 180° about
            // the LED's own origin so it faces outward.
            ps.m_85837_(east ? 1.0 : 0.0, (ledY0 + k * LED_DY) / 16f, LED_Z / 16.0);
            if (!east) ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            // Lit LEDs use full brightness; unlit LEDs keep the ambient light.
            renderer.m_111067_(ps.m_85850_(), consumer, null, led,
                    c[0], c[1], c[2], lit ? 0xF000F0 : light, overlay);
            ps.m_85849_();
        }
    }

    /** Draw one downscaled augment chip on the machine's back face. */
    private void renderBackChip(PoseStack ps, VertexConsumer consumer, ModelManager modelManager,
                                ModelBlockRenderer renderer, ItemStack stack,
                                float originX, float originY,
                                int light, int overlay) {
        // An empty slot draws nothing on the back face.
        if (stack.m_41619_()) return;
        Item item = stack.m_41720_();
        ModelResourceLocation mrl = ITEM_MODELS.computeIfAbsent(item,
                i -> new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(i), "inventory"));
        BakedModel chip = modelManager.m_119422_(mrl);
        ps.m_85836_();
        // Place at the back face and tip the chip 90 degrees about X.
        ps.m_252880_(originX / 16f, originY / 16f, BACK_CHIP_BASE_Z / 16f);
        ps.m_252781_(Axis.f_252529_.m_252977_(90f));
        ps.m_85841_(BACK_CHIP_SCALE, BACK_CHIP_SCALE, BACK_CHIP_SCALE);
        ps.m_85837_(-0.5, -CHIP_MODEL_BASE_Y / 16.0, -0.5);
        renderer.m_111067_(ps.m_85850_(), consumer, null, chip,
                1f, 1f, 1f, light, overlay);
        ps.m_85849_();
    }

    /**
     * Brightest block and sky light among the fallback and the six neighbouring cells,
     * combined into one packed light value.
     */
    private static int surroundingLight(Level level, BlockPos pos, int fallback) {
        int block = LightTexture.m_109883_(fallback);
        int sky   = LightTexture.m_109894_(fallback);
        for (Direction d : Direction.values()) {
            int l = LevelRenderer.m_109541_(level, pos.m_121945_(d));
            // Block and sky are maxed separately, so the result can combine levels from different
            // cells.
            block = Math.max(block, LightTexture.m_109883_(l));
            sky   = Math.max(sky,   LightTexture.m_109894_(l));
        }
        return LightTexture.m_109885_(block, sky);
    }

    @Override
    public boolean m_5932_(OrePulverizerBlockEntity be) {
        return false;
    }
}
