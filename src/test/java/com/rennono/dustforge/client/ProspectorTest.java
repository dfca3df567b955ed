/*
 * Tests the client-side ore prospector against a field of ores around (400, 64, 400). Test blocks
 * are registered under the i7 namespace and added to the forge ore tags through the test pack. The
 * tests check scan chat output, cooldown, tooltips, and the ore selection screen's list, filter,
 * scrolling, tooltips and glow setting. They also check the HUD text and the block outlines, read
 * from MC.renderFrame and from vertices counted on the tesselator. After each test the target,
 * screen, glow seconds, HUD config and MC.f_91066_.f_92062_ are reset; the original tags return
 * after all tests.
 */
package com.rennono.dustforge.client;

import static com.rennono.dustforge.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.Tesselator;
import com.rennono.dustforge.Config;
import com.rennono.dustforge.registry.ModItems;
import com.rennono.dustforge.util.ProspectorState;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A field of ores around (400, 64, 400); the player stands on it facing north. */
class ProspectorTest {
    static final Path TAGS = DIR.resolve("pack/data/forge/tags/blocks/");
    /**
     * The original ores tag text and glow seconds are kept so the tear-down methods can put them
     * back.
     */
    static String ores;
    static int glow;

    @BeforeAll
    static void world() throws Exception {
        ores = Files.readString(TAGS.resolve("ores.json"));
        glow = Config.prospectorHighlightSeconds();
        String ids = "";
        // Zinc and cobalt get their own per-ore tag files below; a1 to a6 are only in the general
        // ores tag.
        for (String id : "zinc_ore deepslate_zinc_ore deepslate_cobalt_ore a1 a2 a3 a4 a5 a6".split(" ")) {
            Block b = new Block(BlockBehaviour.Properties.m_284310_());
            BuiltInRegistries.f_256975_.register(new ResourceLocation("i7", id), b);
            BuiltInRegistries.f_257033_.register(new ResourceLocation("i7", id), new BlockItem(b, new Item.Properties()));
            ids += ",\"i7:" + id + "\"";
        }
        // The new ids are inserted just before the closing bracket of the existing values list.
        pack(Map.of("forge/tags/blocks/ores.json", ores.replace("]", ids + "]"),
                "forge/tags/blocks/ores/zinc.json", "{\"values\":[\"i7:zinc_ore\",\"i7:deepslate_zinc_ore\"]}",
                "forge/tags/blocks/ores/cobalt.json", "{\"values\":[\"i7:deepslate_cobalt_ore\"]}"));
        // Each group of four entries is an id and x, y, z. a6 appears twice, at 16 and 17 blocks
        // east and south, so only one falls inside a radius of 16.
        Object[] field = {"minecraft:tin_ore", 395, 64, 400, "i7:deepslate_cobalt_ore", 403, 70, 404, "i7:zinc_ore", 400, 64, 390,
                "i7:deepslate_zinc_ore", 400, 50, 400, "i7:a1", 400, 61, 389, "i7:a2", 388, 64, 400, "i7:a3", 413, 64, 400,
                "i7:a4", 400, 64, 414, "i7:a5", 409, 64, 412, "i7:a6", 416, 64, 400, "i7:a6", 400, 64, 417};
        for (int i = 0; i < field.length; i += 4) put((String) field[i], (int) field[i + 1], (int) field[i + 2], (int) field[i + 3]);
    }

    @AfterEach
    void reset() {
        // An empty target with radius 16 clears any ore picked by a test.
        ProspectorClient.select("", 16);
        MC.m_91152_(null);
        Config.setProspectorHighlightSeconds(glow);
        Config.PROSPECTOR_HUD.set(true);
        MC.f_91066_.f_92062_ = false;
    }

    @AfterAll
    static void restore() throws Exception {
        // Empty-handed, so the prospector's glow and HUD stop for other test classes.
        hold(ItemStack.f_41583_, false);
        Files.delete(TAGS.resolve("ores/zinc.json"));
        Files.delete(TAGS.resolve("ores/cobalt.json"));
        pack(Map.of("forge/tags/blocks/ores.json", ores));
    }

    static void put(String id, int x, int y, int z) {
        SERVER.m_7731_(new BlockPos(x, y, z), BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)).m_49966_(), 3);
    }

    static void hold(ItemStack stack, boolean sneak) {
        hold(stack, sneak, 400.5);
    }

    static void hold(ItemStack stack, boolean sneak, double x) {
        // The server and client players get the same position, facing (yaw 180), sneak state and
        // held stack, so either side scans from the same spot. The prospector's entry on m_36335_
        // is reset with 0 so a fresh use is allowed.
        for (var p : new net.minecraft.world.entity.player.Player[] {PLAYER, LOCAL}) {
            p.setPos(x, 64, 400.5);
            p.m_36335_().m_41524_(ModItems.ORE_PROSPECTOR.get(), 0);
            p.yRot = 180;
            p.setShiftKeyDown(sneak);
            p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        }
    }

    static InteractionResult use() {
        // Chat is cleared first, so chat() shows only what this use printed.
        LOCAL.chat.clear();
        return MC.f_91072_.useItem(LOCAL, InteractionHand.MAIN_HAND);
    }

    static List<String> chat() {
        return LOCAL.chat.stream().map(Component::getString).toList();
    }

    static ItemStack prospector() {
        return new ItemStack(ModItems.ORE_PROSPECTOR.get());
    }

    static OreSelectScreen openScreen() {
        hold(prospector(), true);
        // A sneaking use opens the screen and leaves no cooldown.
        assertEquals(InteractionResult.SUCCESS, use());
        assertFalse(LOCAL.m_36335_().isOnCooldown(ModItems.ORE_PROSPECTOR.get()));
        hold(prospector(), false);
        // Mouse at 0, 0 so no row is under the pointer and no tooltip shows.
        MC.mouseX = MC.mouseY = 0;
        return assertInstanceOf(OreSelectScreen.class, MC.screen);
    }

    static List<String> frame() {
        return MC.renderFrame().texts();
    }

    static int outlineVertices() {
        // Vertices are counted across all drawn buffers. The tests see 24 per outlined block: 48
        // for two, 72 for three.
        return Tesselator.m_85913_().drawn.stream().mapToInt(List::size).sum();
    }

    @Test
    void scanReportsTheEightNearestOresAndSetsTheCooldown() {
        ItemStack p = prospector();
        hold(p, false);
        assertEquals(List.of("Ore Prospector", "Radius: 16 blocks", "Right-click to scan", "Sneak + right-click to pick an ore"),
                p.getTooltipLines(CLIENT).stream().map(Component::getString).toList());
        assertEquals(InteractionResult.SUCCESS, use());
        // The eight nearest ores in order of distance, with direction arrows and, for ores above
        // or below, the height difference.
        assertEquals(List.of("Ores within 16 blocks:", "• block.minecraft.tin_ore 5m  ←", "• block.i7.deepslate_cobalt_ore 8m  ↘ ▲7",
                "• block.i7.zinc_ore 10m  ↑", "• block.i7.a1 11m  ↑ ▼3", "• block.i7.a2 12m  ←", "• block.i7.a3 13m  →",
                "• block.i7.a4 14m  ↓", "• block.i7.a5 15m  ↘"), chat());
        // A second use during the cooldown passes and prints nothing.
        assertEquals(InteractionResult.PASS, use());
        assertEquals(List.of(), chat());
        // The cooldown lasts 40 ticks: it is still on after 39.
        for (int i = 0; i < 39; i++) MC.runTick();
        assertTrue(LOCAL.m_36335_().isOnCooldown(p.m_41720_()));
        MC.runTick();
        assertEquals(InteractionResult.SUCCESS, use());
    }

    @Test
    void scanBranchesFollowTheTargetAndTheTierRadius() {
        ProspectorState.TARGET = "zinc";
        assertEquals(List.of("Elite Ore Prospector", "Radius: 48 blocks", "Right-click to scan", "Sneak + right-click to pick an ore",
                "Tracking: block.i7.zinc_ore"), new ItemStack(ModItems.ORE_PROSPECTOR_ELITE.get()).getTooltipLines(CLIENT)
                .stream().map(Component::getString).toList());
        // At x 380.5 both zinc ores are more than 16 blocks away, so the tracked ore is reported
        // missing in chat and on the HUD.
        hold(prospector(), false, 380.5);
        use();
        assertEquals(List.of("Ores within 16 blocks:", "No block.i7.zinc_ore within 16 blocks"), chat());
        assertEquals(List.of("block.i7.zinc_ore", "None within 16"), frame());
        ProspectorClient.select("", 16);
        // At x 460.5 nothing in the field is within 16 blocks.
        hold(prospector(), false, 460.5);
        use();
        assertEquals(List.of("No ores within 16 blocks"), chat());
    }

    @Test
    void sneakUseOpensTheOreSearchAndAPickedOreGetsHudAndOutlines() {
        openScreen();
        MC.type("zinc");
        assertEquals(List.of("Ore Prospector", "9 nearby, radius 16", "block.i7.zinc_ore", "↑ 10 m  ×2", "Target: All ores", "zinc",
                "All Ores", "Clear", "Glow: 30s", "Close"), frame());
        LOCAL.chat.clear();
        // The first row of the filtered list is clicked. This picks zinc, closes the screen, scans
        // again with coordinates, and lights the two zinc blocks for the 30-second glow.
        assertTrue(MC.click(150, 54, 0));
        assertNull(MC.screen);
        assertEquals("zinc", ProspectorState.TARGET);
        assertEquals(List.of("Ores within 16 blocks:", "• block.i7.zinc_ore 10m  ↑  [400, 64, 390]", "Highlighting 2 blocks for 30 s"),
                chat());
        MC.runTick();
        assertEquals(List.of("block.i7.zinc_ore", "10 m", "x2"), frame());
        assertEquals(48, outlineVertices());
        openScreen();
        assertTrue(frame().contains("Target: block.i7.zinc_ore"));
        // The Clear button's spot.
        MC.click(130, 225, 0);
        assertNull(MC.screen);
        assertEquals("", ProspectorState.TARGET);
        assertEquals("Target cleared", LOCAL.actionBar.get(LOCAL.actionBar.size() - 1).getString());
        assertEquals(List.of(), frame());
        assertEquals(0, outlineVertices());
    }

    @Test
    void screenListsEachOreOnceAndFiltersScrollsShowsTooltipsAndSavesTheGlow() throws Exception {
        openScreen();
        // Three steps down the list show each ore once, with its count. A long name is cut off, as
        // in "block.minecraft.dee".
        for (int i = 0; i < 3; i++) MC.scroll(200, 100, -1);
        assertEquals(List.of("block.i7.zinc_ore", "↑ 10 m  ×2", "block.i7.a1", "↑ 11 m  ×1", "block.i7.a2", "← 12 m  ×1", "block.i7.a3",
                "→ 13 m  ×1", "block.i7.a4", "↓ 14 m  ×1", "block.i7.a5", "↘ 15 m  ×1", "block.i7.a6", "→ 16 m  ×1",
                "block.minecraft.dee", "-"), frame().subList(2, 18));
        MC.mouseX = 150;
        MC.mouseY = 194;
        // Deepslate tin ore is in a tag but not nearby, so its tooltip says it can still be
        // tracked.
        assertEquals(List.of("block.minecraft.deepslate_tin_ore", "minecraft:deepslate_tin_ore", "Not nearby; click to track"),
                tail(frame(), 3));
        // Switches the list to nearby ores only; the next click focuses the search box before
        // "i7:" is typed.
        MC.click(280, 30, 0);
        List<String> t = frame();
        assertEquals(List.of("block.minecraft.tin", "Nearby Only"), List.of(t.get(2), t.get(20)));
        MC.click(120, 33, 0);
        MC.type("i7:");
        MC.mouseY = 54;
        t = frame();
        assertEquals(List.of("block.i7.a1", "↑ 11 m  ×1", "block.i7.a2"), t.subList(2, 5));
        assertEquals(List.of("Nearby Only", "block.i7.a1", "i7:a1", "Click to track"), List.of(t.get(16), t.get(20), t.get(21), t.get(22)));
        // Three presses of key 259 delete the three typed characters, and the full nearby list
        // returns.
        for (int i = 0; i < 3; i++) MC.key(259);
        MC.scroll(200, 100, -1);
        MC.scroll(200, 100, -1);
        assertEquals(List.of("block.i7.a6", "→ 16 m  ×1", "Target: All ores"), frame().subList(16, 19));
        // Each click on the glow button changes the seconds. Two clicks from 30 give 5, which is
        // also written to the common config file, and a third gives 10.
        MC.click(210, 225, 0);
        MC.click(210, 225, 0);
        assertEquals(5, Config.prospectorHighlightSeconds());
        assertTrue(Files.readString(DIR.resolve("config/dustforge-common.toml")).contains("highlightSeconds = 5"));
        MC.click(210, 225, 0);
        assertTrue(frame().contains("Glow: 10s"));
        MC.click(300, 225, 0);
        assertNull(MC.screen);
    }

    @Test
    void hudFollowsTheNearestRemainingOreAndTicksRescanAfterTheGlowRunsOut() throws Exception {
        // A 5-second glow, so the wait below can outlast it.
        Config.setProspectorHighlightSeconds(5);
        hold(prospector(), false);
        // select runs while MC.f_91074_ is null, and the field is set back right after.
        MC.f_91074_ = null;
        ProspectorClient.select("zinc", 16);
        MC.f_91074_ = LOCAL;
        // The paused tick does not scan, so the HUD shows "Scanning..." until the next normal
        // tick.
        MC.forcePause = true;
        MC.runTick();
        MC.forcePause = false;
        assertEquals(List.of("block.i7.zinc_ore", "Scanning..."), frame());
        MC.runTick();
        // Either the f_92062_ option or turning off the HUD config hides the HUD.
        MC.f_91066_.f_92062_ = true;
        assertEquals(List.of(), frame());
        MC.f_91066_.f_92062_ = false;
        Config.PROSPECTOR_HUD.set(false);
        assertEquals(List.of(), frame());
        Config.PROSPECTOR_HUD.set(true);
        // Removing the nearest zinc ore moves the HUD to the deepslate zinc 15 m below. Only that
        // one block is outlined (24 vertices), though the count from the last scan still reads 2.
        clear(new BlockPos(400, 64, 390));
        assertEquals(List.of("block.i7.zinc_ore", "15 m  ▼15", "x2"), frame());
        assertEquals(24, outlineVertices());
        put("i7:zinc_ore", 400, 64, 390);
        put("i7:deepslate_zinc_ore", 401, 50, 400);
        hold(ItemStack.f_41583_, false);
        // Sleeps past the 5-second glow with nothing held, so the HUD and outlines are gone.
        Thread.sleep(5100);
        assertEquals(List.of(), frame());
        assertEquals(0, outlineVertices());
        hold(prospector(), false);
        // Holding the prospector again, one tick scans anew and finds the three zinc ores now in
        // range.
        MC.runTick();
        assertEquals(List.of("block.i7.zinc_ore", "10 m", "x3"), frame());
        assertEquals(72, outlineVertices());
        clear(new BlockPos(401, 50, 400));
    }

    static List<String> tail(List<String> l, int n) {
        return l.subList(l.size() - n, l.size());
    }
}
