/*
 * Checks the pulverizer's client visuals: the model draws from the block entity renderer with
 * their colours and light, the rotor angles over game time, the particles from the block's client
 * hook, and DustColors' texture-averaged colours and cache. rnd supplies a scripted RandomSource
 * so particle rolls are fixed. frame renders and turns the recorded draws into comparable strings.
 * Each test puts back the global state it touches (client random, game time, config, placed
 * blocks, pack files) in a finally block.
 */
package com.rennono.dustforge.client;

import static org.junit.jupiter.api.Assertions.*;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.Game;
import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.ModelBlockRenderer.Draw;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level.Particle;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class VisualsTest {
    static final String RECIPE = "dustforge/recipes/visuals_grit.json";
    /**
     * A block registered only for these tests whose light function returns 15 for every state,
     * placed beside a machine as a light source.
     */
    static final Block LAMP = BuiltInRegistries.f_256975_.register(new ResourceLocation("visuals:lamp"),
            new Block(BlockBehaviour.Properties.m_284310_().m_60953_(s -> 15)));
    /**
     * Suffixes that frame produces for expected draws: L and LIT are packed light values, and OFF
     * is the colour of an unlit LED.
     */
    static final String L = " 15728800", LIT = " 15728880", OFF = " 0.13,0.15,0.18";

    static {
        // Registers the grit item and its dust item once for the class, so recipe files and the
        // colour test can name them.
        Game.item("visuals:grit");
        Game.item("visuals:grit_dust");
    }

    /**
     * Any int request with bound 3 returns three and every other bound returns five. Doubles are
     * always 0.5 and floats are f, so spawn rolls and offsets are fully fixed.
     */
    static RandomSource rnd(int three, int five, float f) {
        return new RandomSource() {
            public int m_188503_(int b) { return b == 3 ? three : five; }
            public double m_188500_() { return 0.5; }
            public float m_188501_() { return f; }
        };
    }

    static List<String> frame() {
        Game.MC.renderFrame();
        // Each draw becomes "model [r,g,b] light", with the dustforge: namespace removed and the
        // colour left out when red and green are both 1; for example "block/pulverizer_led
        // 1.0,0.35,0.75 15728880".
        return Game.MC.m_91289_().m_110937_().draws.stream().map(d -> d.model().replace("dustforge:", "")
                + (d.r() == 1 && d.g() == 1 ? "" : " " + d.r() + "," + d.g() + "," + d.b()) + " " + d.light()).toList();
    }

    static void assertColor(float r, float g, float b, Vector3f c) {
        // Compares component by component within 1e-5 and prints the actual vector on failure.
        assertTrue(c.equals(new Vector3f(r, g, b), 1e-5f), c.toString());
    }

    @Test
    void runningMachineShowsTextureColouredDustAndItsTierAndAugments() throws Exception {
        BlockPos p = new BlockPos(650, -40, -3000);
        RandomSource old = Game.CLIENT.random;
        Game.pack(Map.of(RECIPE, "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"item\":\"visuals:grit\"},"
                + "\"results\":[{\"item\":\"visuals:grit_dust\"}]}"));
        try {
            OrePulverizerBlockEntity be = Game.place(p, Game.item("dustforge:ore_pulverizer_advanced"));
            be.getEnergy().receiveEnergy(50000, false);
            String[] in = {"visuals:grit", "dustforge:multiplier_augment_2", "dustforge:speed_augment_1", "dustforge:luck_augment_1"};
            // Grit goes into slot 0 and the three augments into slots 3, 4 and 5 (i + 2 for i = 1
            // to 3).
            for (int i = 0; i < 4; i++) be.getInventory().insertItem(i == 0 ? 0 : i + 2, Game.stack(in[i], 1), false);
            be.toggleActive();
            Game.SERVER.tick();
            Game.CLIENT.random = rnd(0, 0, 0.5f);
            Game.CLIENT.particles.clear();
            assertEquals(List.of("block/pulverizer_rotor_a_advanced_on" + L, "block/pulverizer_rotor_b_advanced_on" + L,
                    "multiplier_augment_2#inventory" + L, "block/pulverizer_led 1.0,0.35,0.75" + LIT,
                    "block/pulverizer_led 1.0,0.35,0.75" + LIT, "block/pulverizer_led" + OFF + L, "speed_augment_1#inventory" + L,
                    "block/pulverizer_led 0.3,0.85,1.0" + LIT, "block/pulverizer_led" + OFF + L, "block/pulverizer_led" + OFF + L,
                    "luck_augment_1#inventory" + L), frame());
            List<Particle> ps = Game.CLIENT.particles;
            assertEquals(2, ps.size());
            // The dust particle takes the colour of the recipe output, grit_dust, which matches
            // the value in the colour test.
            assertColor(0.55f, 0.275f, 0.1375f, ((DustParticleOptions) ps.get(0).options()).color());
            // The second particle sits at the block's x and z centre, 1.08 above its base, and
            // moves upward at 0.015.
            assertEquals(new Particle(ParticleTypes.f_123762_, 650.5, -38.92, -2999.5, 0, 0.015, 0), ps.get(1));
        } finally {
            Game.CLIENT.random = old;
            Game.clear(p);
            Files.delete(Game.DIR.resolve("pack/data/" + RECIPE));
            Game.pack(Map.of());
        }
    }

    static float angle(int i) {
        Draw d = Game.MC.m_91289_().m_110937_().draws.get(i);
        // Rotation of the draw's pose about the x axis in degrees: for a pure x rotation by t, m11
        // = cos t and -m21 = sin t.
        return (float) Math.toDegrees(Math.atan2(-d.pose().m21(), d.pose().m11()));
    }

    @Test
    void rotorsEaseUpAndCoastToAStopInTheBrightestNeighbourLight() {
        BlockPos p = new BlockPos(660, -40, -3000);
        OrePulverizerBlockEntity be = Game.place(p, Game.item("dustforge:ore_pulverizer"));
        // A lamp two blocks east makes the rotors' light value differ from the plain L suffix.
        Game.SERVER.m_7731_(p.offset(2, 0, 0), LAMP.m_49966_(), 3);
        long t0 = Game.CLIENT.m_46467_();
        try {
            Game.CLIENT.setGameTime(1000);
            assertEquals(List.of("block/pulverizer_rotor_a_off 15728864", "block/pulverizer_rotor_b_off 15728864"), frame().subList(0, 2));
            be.toggleActive();
            // Angles are cumulative: +1.08 after one tick, then +90 over the next 100 ticks. The
            // machine is toggled off before frame 3, at 99; it coasts 2.5344 more by 1110 and
            // holds there at 1118, while rotor b mirrors every value.
            float[] want = {0, 1.08f, 91.08f, 99, 101.5344f, 101.5344f};
            long[] at = {1000, 1001, 1101, 1102, 1110, 1118};
            for (int i = 0; i < 6; i++) {
                if (i == 3) be.toggleActive();
                Game.CLIENT.setGameTime(at[i]);
                frame();
                assertEquals(want[i], angle(0), 1e-3, "frame " + i);
                assertEquals(-want[i], angle(1), 1e-3);
            }
            // Once coasting ends, rotor b draws its off model.
            assertTrue(frame().get(1).startsWith("block/pulverizer_rotor_b_off"));
        } finally {
            Game.CLIENT.setGameTime(t0);
            Game.clear(p);
            Game.clear(p.offset(2, 0, 0));
        }
    }

    @Test
    void particlesNeedPowerTheSettingAndTheRollsAndFallBackToTheTierColour() {
        BlockPos p = new BlockPos(670, -40, -3000);
        Game.place(p, Game.item("dustforge:ore_pulverizer")).toggleActive();
        BlockState on = Game.CLIENT.m_8055_(p);
        List<Particle> ps = Game.CLIENT.particles;
        boolean was = Config.PARTICLES.get();
        try {
            ps.clear();
            // The three calls before the size check each yield nothing: the first fails its roll
            // with three = 1, the second runs with particles off in the config, and the third uses
            // a state with POWERED false.
            on.m_60734_().m_214162_(on, Game.CLIENT, p, rnd(1, 0, 0.5f));
            Config.PARTICLES.set(false);
            on.m_60734_().m_214162_(on, Game.CLIENT, p, rnd(0, 0, 0.5f));
            Config.PARTICLES.set(true);
            BlockState off = on.m_61124_(OrePulverizerBlock.POWERED, false);
            off.m_60734_().m_214162_(off, Game.CLIENT, p, rnd(0, 0, 0.5f));
            assertEquals(0, ps.size());
            // With five = 1 and float 0.99, exactly one particle spawns.
            on.m_60734_().m_214162_(on, Game.CLIENT, p, rnd(0, 1, 0.99f));
            assertEquals(1, ps.size());
            // No dust output exists, so the colour falls back to the tier colour 1, 0.68, 0.38
            // with green and blue scaled by 0.88 + 0.99 * 0.24 = 1.1176.
            float j = 0.88f + 0.99f * 0.24f;
            assertColor(1f, 0.68f * j, 0.38f * j, ((DustParticleOptions) ps.get(0).options()).color());
        } finally {
            Config.PARTICLES.set(was);
            Game.clear(p);
        }
    }

    @Test
    void dustColoursAverageOpaquePixelsAreCachedAndClearedOnResourceReload() {
        // Two distinct fallback vectors, so an item without a colour can be shown to return
        // whichever instance was passed in.
        Vector3f fb = new Vector3f(1, 2, 3), fb2 = new Vector3f();
        Vector3f dark = DustColors.get(Game.item("visuals:grit_dust"), fb);
        assertColor(0.55f, 0.275f, 0.1375f, dark);
        assertColor(200 / 255f, 100 / 255f, 50 / 255f, DustColors.get(Game.item("visuals:bright_dust"), fb));
        assertSame(fb, DustColors.get(Game.item("visuals:plain_dust"), fb));
        assertSame(fb2, DustColors.get(Game.item("visuals:plain_dust"), fb2));
        // A second lookup returns the same instance, which shows the colour is cached.
        assertSame(dark, DustColors.get(Game.item("visuals:grit_dust"), fb));
        // After a resource reload the colour is computed again: a new instance with equal values.
        Game.MC.reloadResources();
        Vector3f again = DustColors.get(Game.item("visuals:grit_dust"), fb);
        assertNotSame(dark, again);
        assertEquals(dark, again);
    }
}
