package com.rennono.dustforge.client;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.item.OreProspectorItem;
import com.rennono.dustforge.util.OreScanner;
import com.rennono.dustforge.util.ProspectorState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side prospector behaviour: chat scan reports, target selection, the search screen
 * and the timed highlights of the selected ore.
 */
public final class ProspectorClient {

    /** Most ores listed in chat when no target is selected. */
    private static final int MAX_LINES = 8;

    /**
     * Upper bound passed to `scanAll` for how many target positions are kept for highlighting.
     */
    private static final int MAX_HIGHLIGHTS = 1500;

    /**
     * Clockwise from straight ahead in 45° steps; `arrowFor` indexes this by relative yaw.
     */
    private static final String[] ARROWS = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};

    /**
     * Always replaced by a new list, never mutated in place. Callers get whatever list is current.
     */
    private static List<BlockPos> highlights = List.of();
    private static long highlightUntil = 0L;
    private static long lastScanMs = 0L;
    private static boolean scanned = false;

    private ProspectorClient() {}

    /** Right-click activation. Sneak opens the search screen; otherwise run a one-off scan. */
    public static void onUse(Player player, int radius, boolean sneak) {
        if (sneak) {
            Minecraft.m_91087_().m_91152_(new OreSelectScreen(radius));
        } else {
            scan(player, radius);
        }
    }

    /** Selects a tracking target (empty clears it) and, when one is set, runs an immediate scan. */
    public static void select(String key, int radius) {
        // `scanned` resets so the next `tick` rescans at once if no scan runs here.
        ProspectorState.TARGET = key;
        Player player = Minecraft.m_91087_().f_91074_;
        scanned = false;
        if (key.isEmpty()) {
            highlights = List.of();
            if (player != null) {
                player.m_5661_(Component.m_237115_("message.dustforge.prospector.cleared"), true);
            }
            return;
        }
        if (player != null) {
            scan(player, radius);
        }
    }

    /**
     * Scans; auto-tracks the selected target (highlight + report), and when nothing is selected
     * simply reports the nearest ores.
     */
    public static void scan(Player player, int radius) {
        Level level = player.m_9236_();
        Map<String, OreScanner.Hit> hits = OreScanner.scan(level, player.m_20183_(), radius);
        List<OreScanner.Hit> sorted = new ArrayList<>(hits.values());
        sorted.sort(Comparator.comparingDouble(OreScanner.Hit::distSq));
        String target = ProspectorState.TARGET;

        // Set before any early return, so `tick` waits a full interval even after a scan that
        // found nothing.
        lastScanMs = System.currentTimeMillis();
        scanned = true;

        if (sorted.isEmpty()) {
            highlights = List.of();
            player.m_5661_(
                    Component.m_237110_("message.dustforge.prospector.none", radius), false);
            return;
        }

        player.m_5661_(
                Component.m_237110_("message.dustforge.prospector.header", radius).m_130940_(ChatFormatting.AQUA),
                false);

        if (target.isEmpty()) {
            highlights = List.of();
            int shown = 0;
            for (OreScanner.Hit hit : sorted) {
                // `sorted` is nearest-first, so at most the MAX_LINES closest ores are reported.
                if (shown++ >= MAX_LINES) break;
                player.m_5661_(describe(player, hit, false), false);
            }
            return;
        }

        // `hits` is keyed by the same key as TARGET, so a miss means the target is outside the
        // radius.
        OreScanner.Hit hit = hits.get(target);
        if (hit == null) {
            highlights = List.of();
            player.m_5661_(
                    Component.m_237110_("message.dustforge.prospector.not_found",
                            OreScanner.displayName(target), radius).m_130940_(ChatFormatting.GRAY),
                    false);
            return;
        }

        player.m_5661_(describe(player, hit, true), false);

        highlights = OreScanner.scanAll(level, player.m_20183_(), radius, target, MAX_HIGHLIGHTS);
        int seconds = Config.prospectorHighlightSeconds();
        // `1000L` makes the product a long, so large second values cannot overflow int.
        highlightUntil = System.currentTimeMillis() + seconds * 1000L;
        player.m_5661_(
                Component.m_237110_("message.dustforge.prospector.highlight", highlights.size(), seconds)
                        .m_130940_(ChatFormatting.GREEN),
                false);
    }

    /** Quiet refresh used while a target is selected - updates highlights without chat spam. */
    private static void silentScan(Player player, int radius) {
        String target = ProspectorState.TARGET;
        if (target.isEmpty()) return;
        highlights = OreScanner.scanAll(player.m_9236_(), player.m_20183_(), radius, target, MAX_HIGHLIGHTS);
        highlightUntil = System.currentTimeMillis() + Config.prospectorHighlightSeconds() * 1000L;
        lastScanMs = System.currentTimeMillis();
        scanned = true;
    }

    /** Keeps highlights fresh while a prospector is held and a target is selected. */
    public static void tick(Minecraft mc) {
        Player player = mc.f_91074_;
        // Nothing rescans while the game is paused.
        if (player == null || mc.f_91073_ == null || mc.m_91104_()) return;
        ItemStack held = heldProspector(player);
        if (held.m_41619_() || ProspectorState.TARGET.isEmpty()) return;

        long interval = Config.prospectorHudScanSeconds() * 1000L;
        // `!scanned` forces an immediate refresh after a new selection, whatever the interval.
        if (!scanned || System.currentTimeMillis() - lastScanMs >= interval) {
            // The cast holds because `heldProspector` returns only prospector stacks or EMPTY, and
            // EMPTY was rejected above.
            silentScan(player, ((OreProspectorItem) held.m_41720_()).radius());
        }
    }

    /** The prospector the player is holding, main hand first, then off hand. */
    public static ItemStack heldProspector(Player player) {
        if (player.m_21205_().m_41720_()
                instanceof OreProspectorItem) {
            return player.m_21205_();
        }
        if (player.m_21206_().m_41720_()
                instanceof OreProspectorItem) {
            return player.m_21206_();
        }
        return ItemStack.f_41583_;
    }

    /** Snapshot of the current highlight positions (empty once they expire). */
    public static List<BlockPos> activeHighlights() {
        // Expiry is applied lazily when highlights are read, not on a timer.
        if (!highlights.isEmpty() && System.currentTimeMillis() > highlightUntil) {
            highlights = List.of();
        }
        return highlights;
    }

    /**
     * Relative yaw from the player to a block position, as (target - player) in [-180, 180).
     * Front is 0°, to your left is negative, to your right positive, back is ±180°.
     */
    public static float relativeYaw(Player player, BlockPos pos, float partialTick) {
        double dx = pos.m_123341_() + 0.5 - player.m_20185_();
        double dz = pos.m_123343_() + 0.5 - player.m_20189_();
        // 0° points to +Z and 90° to -X, the same convention as the player's view yaw. Example: a
        // block straight at +Z gives 0.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Wrapping to [-180, 180) keeps results like 350 - 10 = 340 as -20.
        return Mth.m_14177_(targetYaw - player.m_5675_(partialTick));
    }

    /** True once a scan has run since the last target selection. */
    public static boolean hasScanned() {
        return scanned;
    }

    /** Nearest still-present target-ore position, or null. */
    @Nullable
    public static BlockPos nearest(Player player) {
        List<BlockPos> list = activeHighlights();
        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        for (BlockPos p : list) {
            // Positions whose current block no longer passes `isOre`, e.g. mined ones, are
            // skipped, so a cleared vein stops being pointed at.
            if (!OreScanner.isOre(player.m_9236_().m_8055_(p))) continue;
            // Measured from eye height, unlike `describe`, which uses the stored scan distance.
            double d = p.m_203198_(player.m_20185_(), player.m_20188_(), player.m_20189_());
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    public static String arrowFor(float relativeYaw) {
        // Example: 100° / 45 = 2.22 rounds to 2, "→". -180° gives -4, and `floorMod` maps it to 4,
        // "↓".
        return ARROWS[Math.floorMod(Math.round(relativeYaw / 45f), 8)];
    }

    static MutableComponent describe(Player player, OreScanner.Hit hit, boolean coordinates) {
        BlockPos pos = hit.pos();
        double dy = pos.m_123342_() + 0.5 - player.m_20186_();
        // Height is only shown when the ore is more than 2 blocks above or below the player's
        // feet.
        String vertical = dy > 2 ? " ▲" + Math.round(dy)
                : dy < -2 ? " ▼" + Math.round(-dy) : "";
        long dist = Math.round(Math.sqrt(hit.distSq()));
        String text = " " + dist + "m  " + arrowFor(relativeYaw(player, pos, 1f)) + vertical
                + (coordinates ? "  [" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_() + "]" : "");

        return Component.m_237113_("• ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(hit.state().m_60734_().m_49954_().m_6881_().m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GRAY));
    }
}
