/*
 * Declares the mod's Forge configuration spec and the static getters that read it. A static
 * initializer builds the spec once with a single builder. It pushes and pops named sections
 * (byproduct, visuals, compat, automation, prospector, and balance with per-tier and augment
 * subsections) and stores each value handle in a public static field. The getters read those
 * handles. When a read throws IllegalStateException, a getter returns a default held in this class
 * instead, so callers always get a usable number. Per-tier and per-level settings live in
 * three-element arrays indexed from zero.
 */
package com.rennono.dustforge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {

    /**
     * Assigned last in the static initializer, after every section has been popped, so every value
     * handle below belongs to this one spec.
     */
    public static final ForgeConfigSpec SPEC;

    // ---- Byproduct ----
    public static final ForgeConfigSpec.BooleanValue BYPRODUCT_ENABLED;
    public static final ForgeConfigSpec.DoubleValue BYPRODUCT_CHANCE;
    /**
     * Read through traceEnabled; when false, the trace multiplier below has no reason to be
     * consulted, though this class does not enforce that.
     */
    public static final ForgeConfigSpec.BooleanValue TRACE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue TRACE_MULTIPLIER;

    // ---- Prospector HUD ----
    public static final ForgeConfigSpec.BooleanValue PROSPECTOR_HUD;
    /**
     * Interval in seconds, bounded 1 to 60 by the spec.
     */
    public static final ForgeConfigSpec.IntValue PROSPECTOR_HUD_SCAN;

    // ---- Visuals ----
    public static final ForgeConfigSpec.BooleanValue PARTICLES;
    public static final ForgeConfigSpec.IntValue LIGHT_LEVEL;

    // ---- Compat / automation / prospector ----
    public static final ForgeConfigSpec.BooleanValue ALLOW_ORE_BLOCKS;
    /**
     * Holds mod ids in preference order; read only through dustPriority, which copies it.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DUST_PRIORITY;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_AUTOMATION;
    public static final ForgeConfigSpec.IntValue PROSPECTOR_COOLDOWN;
    public static final ForgeConfigSpec.IntValue PROSPECTOR_HIGHLIGHT;
    public static final ForgeConfigSpec.IntValue PROSPECTOR_RADIUS_BASIC;
    public static final ForgeConfigSpec.IntValue PROSPECTOR_RADIUS_ADVANCED;
    public static final ForgeConfigSpec.IntValue PROSPECTOR_RADIUS_ELITE;

    // ---- Tiers ----
    public static final ForgeConfigSpec.IntValue[] TIER_CAPACITY = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.IntValue[] TIER_MAX_RECEIVE = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.IntValue[] TIER_ENERGY_PER_OP = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.DoubleValue[] TIER_TIME_FACTOR = new ForgeConfigSpec.DoubleValue[3];
    public static final ForgeConfigSpec.DoubleValue[] TIER_BONUS_FACTOR = new ForgeConfigSpec.DoubleValue[3];

    // ---- Global ----
    public static final ForgeConfigSpec.IntValue BASE_PROCESS_TIME;
    public static final ForgeConfigSpec.IntValue BASE_OUTPUT;

    // ---- Augments ----
    public static final ForgeConfigSpec.IntValue[] MULTIPLIER_YIELD = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.IntValue[] SPEED_TICKS = new ForgeConfigSpec.IntValue[3];
    public static final ForgeConfigSpec.DoubleValue[] LUCK_FACTOR = new ForgeConfigSpec.DoubleValue[3];
    public static final ForgeConfigSpec.DoubleValue[] EFFICIENCY_FACTOR = new ForgeConfigSpec.DoubleValue[3];

    /**
     * Produces section names such as tier_basic; this order must match the D_ default arrays,
     * which are indexed the same way.
     */
    private static final String[] TIER_NAMES = {"basic", "advanced", "elite"};

    // Varsayılan tier değerleri
    private static final int[] D_CAPACITY = {1_000_000, 4_000_000, 16_000_000};
    private static final int[] D_MAX_RECEIVE = {50_000, 200_000, 800_000};
    private static final int[] D_ENERGY_PER_OP = {20_000, 18_000, 15_000};
    private static final double[] D_TIME_FACTOR = {1.0, 0.7, 0.45};
    private static final double[] D_BONUS_FACTOR = {1.0, 1.5, 2.0};

    /**
     * Augment defaults per level I, II, III; used the same two ways as the tier defaults above.
     */
    private static final int[] D_MULTIPLIER = {3, 4, 5};
    private static final int[] D_SPEED = {80, 60, 40};
    private static final double[] D_LUCK = {1.5, 2.0, 3.0};
    private static final double[] D_EFFICIENCY = {0.85, 0.7, 0.5};

    /**
     * Built with List.of, so it is immutable; dustPriority's fallback returns this same instance.
     */
    private static final List<String> DEFAULT_PRIORITY = List.of(
            "mekanism", "immersiveengineering", "thermal", "enderio");

    static {
        // Every push opens a nested section and needs a matching pop before the next sibling
        // section. The balance push is closed only after the augments section, so tier and augment
        // keys nest inside balance.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Bonus toz ayarları: biten her işlemde aynı cevherden BİR tane daha toz gelme şansı")
         .push("byproduct");
        BYPRODUCT_ENABLED = b.comment("false yapılırsa makineler bonus toz üretmez.")
                .define("enabled", true);
        TRACE_ENABLED = b.comment("false yapılırsa ham cevherler eser metal vermez (dustforge:trace tariflerindeki farklı madenin ekstra tozu).")
                .define("traceEnabled", true);
        TRACE_MULTIPLIER = b.comment("Tüm eser metal şanslarına genel çarpan (kademe ve Şans augment'inden önce). 1.0 = tariflerde yazan şanslar.")
                .defineInRange("traceMultiplier", 1.0, 0.0, 20.0);
        // The range caps the base chance at 1.0. Callers see it only through byproductChance,
        // which returns 0.0 instead when enabled is false.
        BYPRODUCT_CHANCE = b.comment(
                "Kademe I Cevher Öğütücü'de biten her işlemde +1 bonus toz şansı (0.0 - 1.0).",
                "Kademe II bunu 1.5, Kademe III 2.0 ile çarpar; Şans augment'leri daha da artırır. Varsayılan 0.05 = %5.")
                .defineInRange("chance", 0.05, 0.0, 1.0);
        b.pop();

        b.comment("Görsel ayarlar").push("visuals");
        PARTICLES = b.comment("Çalışan makinenin üstünde hafif parçacıklar göster. (Sadece istemci tarafı; hiçbir ses çalınmaz.)")
                .define("particles", true);
        LIGHT_LEVEL = b.comment("Çalışan makinenin yaydığı ışık seviyesi (0-15).")
                .defineInRange("lightLevel", 10, 0, 15);
        b.pop();

        b.comment("Mod uyumluluğu").push("compat");
        ALLOW_ORE_BLOCKS = b.comment(
                "Sadece ham cevherleri (forge:raw_materials/<malzeme>) değil, cevher bloklarını da (forge:ores/<malzeme>) girdi olarak kabul et.",
                "Yalnızca otomatik etiket tabanlı tarifler için geçerlidir; datapack tarifleri (dustforge:pulverizing) her zaman çalışır.")
                .define("allowOreBlocks", true);
        // The validator accepts only String elements, and an empty list passes validation.
        DUST_PRIORITY = b.comment(
                "Birden fazla mod aynı malzeme için toz sağlıyorsa, listede önde olan mod varsayılan seçimdir.",
                "Oyuncu yine de makinenin TOZ sekmesinden her malzeme için farklı bir çeşit seçebilir.")
                .defineListAllowEmpty("dustPriority", DEFAULT_PRIORITY, o -> o instanceof String);
        b.pop();

        b.comment("Automation").push("automation");
        REQUIRE_AUTOMATION = b.comment(
                "true ise Otomatik Başlatma ve Otomatik Boşaltma yalnızca augment panelinde bir Otomasyon Augment'i takılıyken çalışır.")
                .define("requireAugment", true);
        b.pop();

        b.comment("Cevher Tarayıcı").push("prospector");
        PROSPECTOR_COOLDOWN = b.comment("Taramalar arasındaki bekleme süresi, tick cinsinden (20 tick = 1 saniye).")
                .defineInRange("cooldownTicks", 40, 0, 1200);
        PROSPECTOR_HUD = b.comment("Elinde tarayıcı varken ve cevher seçiliyken ekranda yön/mesafe panelini göster.")
                .define("hud", true);
        PROSPECTOR_HUD_SCAN = b.comment("Tarayıcı elde ve cevher seçiliyken, bu kadar saniyede bir otomatik yeniden tara.")
                .defineInRange("autoScanSeconds", 4, 1, 60);
        PROSPECTOR_HIGHLIGHT = b.comment("Seçilen cevherin taramadan sonra kaç saniye parlak kalacağı.")
                .defineInRange("highlightSeconds", 30, 5, 300);
        PROSPECTOR_RADIUS_BASIC = b.comment("Temel tarayıcının tarama yarıçapı (blok).")
                .defineInRange("radiusBasic", 16, 4, 64);
        PROSPECTOR_RADIUS_ADVANCED = b.comment("Gelişmiş tarayıcının tarama yarıçapı (blok).")
                .defineInRange("radiusAdvanced", 32, 4, 96);
        PROSPECTOR_RADIUS_ELITE = b.comment("Elit tarayıcının tarama yarıçapı (blok).")
                .defineInRange("radiusElite", 48, 4, 128);
        b.pop();

        // Opens balance. Its pop is the last one before build, so the tier_* and augments sections
        // below become its children.
        b.comment(
                "Makine dengesi. Varsayılanlar orijinal değerlerdir. Not: bu bir COMMON ayarıdır, bu yüzden",
                "özel sunucuda istemci ve sunucu dosyalarını aynı tut (arayüz bazı etiketler için istemcideki kopyayı okur).")
                .push("balance");

        BASE_PROCESS_TIME = b.comment(
                "Kademe I'de Hız augment'i olmadan bir işlemin süresi, tick cinsinden (20 tick = 1 saniye).")
                .defineInRange("baseProcessTime", 100, 4, 24000);
        BASE_OUTPUT = b.comment(
                "Çarpan augment'i olmadan Cevher Öğütücü'nün cevher başına ürettiği toz (tariflerin kendi miktarları buna göre ölçeklenir).")
                .defineInRange("baseOutput", 2, 1, 16);

        // Defines the same five keys in each tier section; the section name keeps them apart.
        // Example: i = 1 pushes tier_advanced, with an energyCapacity default of D_CAPACITY[1] =
        // 4,000,000 and a timeFactor default of 0.7.
        for (int i = 0; i < 3; i++) {
            b.comment("Kademe " + (i + 1) + " makine değerleri.").push("tier_" + TIER_NAMES[i]);
            TIER_CAPACITY[i] = b.comment("Enerji deposu (FE). En fazla 32.000.000.")
                    .defineInRange("energyCapacity", D_CAPACITY[i], 1_000, 32_000_000);
            TIER_MAX_RECEIVE[i] = b.comment("Tick başına kabul edilen en fazla FE.")
                    .defineInRange("maxReceive", D_MAX_RECEIVE[i], 1, 32_000_000);
            // Upper bound is 32,000 per operation, far below the capacity bound; an elite default
            // of 15,000 sits inside it.
            TIER_ENERGY_PER_OP[i] = b.comment("Biten her işlemde harcanan FE (Verimlilik augment'inden önce).")
                    .defineInRange("energyPerOperation", D_ENERGY_PER_OP[i], 1, 32_000);
            TIER_TIME_FACTOR[i] = b.comment("İşlem süresi çarpanı (düşük = daha hızlı).")
                    .defineInRange("timeFactor", D_TIME_FACTOR[i], 0.05, 10.0);
            TIER_BONUS_FACTOR[i] = b.comment("Bu kademenin bonus şansı çarpanı.")
                    .defineInRange("bonusFactor", D_BONUS_FACTOR[i], 0.0, 20.0);
            b.pop();
        }

        b.comment("Augment güçleri (seviye I, II, III)").push("augments");
        for (int i = 0; i < 3; i++) {
            // Only level 1's entry gets descriptive text, which names all three levels; levels 2
            // and 3 pass an empty comment.
            MULTIPLIER_YIELD[i] = b.comment(i == 0 ? "Çarpan augment'i I / II / III ile cevher başına toz." : "")
                    .defineInRange("multiplier_level" + (i + 1), D_MULTIPLIER[i], 1, 64);
        }
        for (int i = 0; i < 3; i++) {
            SPEED_TICKS[i] = b.comment(i == 0 ? "Hız augment'i I / II / III ile işlem süresi, tick cinsinden (kademe çarpanından önce)." : "")
                    .defineInRange("speed_level" + (i + 1), D_SPEED[i], 1, 24000);
        }
        for (int i = 0; i < 3; i++) {
            LUCK_FACTOR[i] = b.comment(i == 0 ? "Şans augment'i I / II / III ile şans çarpanı." : "")
                    .defineInRange("luck_level" + (i + 1), D_LUCK[i], 1.0, 50.0);
        }
        for (int i = 0; i < 3; i++) {
            EFFICIENCY_FACTOR[i] = b.comment(i == 0 ? "Verimlilik augment'i I / II / III ile enerji maliyeti çarpanı (düşük = daha ucuz)." : "")
                    .defineInRange("efficiency_level" + (i + 1), D_EFFICIENCY[i], 0.01, 1.0);
        }
        // Closes augments and returns to balance.
        b.pop();

        // Closes balance, bringing the builder back to the root before build.
        b.pop();
        SPEC = b.build();
    }

    /**
     * No instances: everything here is static.
     */
    private Config() {}

    /**
     * Tier getters take a zero-based tier and do not clamp it. Only 0, 1 or 2 index the arrays;
     * any other value throws ArrayIndexOutOfBoundsException, which the catch does not cover.
     */
    public static int tierCapacity(int kademe) { try { return TIER_CAPACITY[kademe].get(); } catch (IllegalStateException e) { return D_CAPACITY[kademe]; } }
    public static int tierMaxReceive(int kademe) { try { return TIER_MAX_RECEIVE[kademe].get(); } catch (IllegalStateException e) { return D_MAX_RECEIVE[kademe]; } }
    public static int tierEnergyPerOp(int kademe) { try { return TIER_ENERGY_PER_OP[kademe].get(); } catch (IllegalStateException e) { return D_ENERGY_PER_OP[kademe]; } }
    public static double tierTimeFactor(int kademe) { try { return TIER_TIME_FACTOR[kademe].get(); } catch (IllegalStateException e) { return D_TIME_FACTOR[kademe]; } }
    public static double tierBonusFactor(int kademe) { try { return TIER_BONUS_FACTOR[kademe].get(); } catch (IllegalStateException e) { return D_BONUS_FACTOR[kademe]; } }
    /**
     * These fallback literals repeat the spec defaults by hand (100 and 2), unlike the
     * array-backed getters. When a defineInRange default changes, the matching literal here and in
     * the getters below must change with it.
     */
    public static int baseProcessTime() { try { return BASE_PROCESS_TIME.get(); } catch (IllegalStateException e) { return 100; } }
    public static int baseOutput() { try { return BASE_OUTPUT.get(); } catch (IllegalStateException e) { return 2; } }

    /** Seviye köşelerinde clamp — 0 veya 4+ için çökme veya dizi sınırı yok. */
    public static int multiplierYield(int level) { int i = Math.max(1, Math.min(3, level)) - 1; try { return MULTIPLIER_YIELD[i].get(); } catch (IllegalStateException e) { return D_MULTIPLIER[i]; } }
    public static int speedTicks(int level) { int i = Math.max(1, Math.min(3, level)) - 1; try { return SPEED_TICKS[i].get(); } catch (IllegalStateException e) { return D_SPEED[i]; } }
    public static double luckFactor(int level) { int i = Math.max(1, Math.min(3, level)) - 1; try { return LUCK_FACTOR[i].get(); } catch (IllegalStateException e) { return D_LUCK[i]; } }
    public static double efficiencyFactor(int level) { int i = Math.max(1, Math.min(3, level)) - 1; try { return EFFICIENCY_FACTOR[i].get(); } catch (IllegalStateException e) { return D_EFFICIENCY[i]; } }

    /**
     * With the byproduct switch off this returns 0.0, whatever chance is configured. If either
     * read throws, it returns 0.05, the spec's default chance with the switch on.
     */
    public static double byproductChance() { try { return BYPRODUCT_ENABLED.get() ? BYPRODUCT_CHANCE.get() : 0.0; } catch (IllegalStateException e) { return 0.05; } }
    public static boolean traceEnabled() { try { return TRACE_ENABLED.get(); } catch (IllegalStateException e) { return true; } }
    public static double traceMultiplier() { try { return TRACE_MULTIPLIER.get(); } catch (IllegalStateException e) { return 1.0; } }
    public static boolean prospectorHud() { try { return PROSPECTOR_HUD.get(); } catch (IllegalStateException e) { return true; } }
    public static int prospectorHudScanSeconds() { try { return PROSPECTOR_HUD_SCAN.get(); } catch (IllegalStateException e) { return 4; } }
    public static boolean particlesEnabled() { try { return PARTICLES.get(); } catch (IllegalStateException e) { return true; } }
    /**
     * Configured range is 0 to 15; the fallback 10 matches the spec default.
     */
    public static int lightLevel() { try { return LIGHT_LEVEL.get(); } catch (IllegalStateException e) { return 10; } }
    public static boolean allowOreBlocks() { try { return ALLOW_ORE_BLOCKS.get(); } catch (IllegalStateException e) { return true; } }
    public static boolean requireAutomation() { try { return REQUIRE_AUTOMATION.get(); } catch (IllegalStateException e) { return true; } }
    /**
     * Cooldown in ticks, 0 to 1200; 0 means no wait between scans.
     */
    public static int prospectorCooldown() { try { return PROSPECTOR_COOLDOWN.get(); } catch (IllegalStateException e) { return 40; } }
    /** Parlama süresini 5-300 saniye aralığına sıkıştırıp ayar dosyasına kaydeder. */
    public static void setProspectorHighlightSeconds(int seconds) { try { PROSPECTOR_HIGHLIGHT.set(Math.max(5, Math.min(300, seconds))); PROSPECTOR_HIGHLIGHT.save(); } catch (IllegalStateException ignored) {} }
    /**
     * The setter clamps into 5 to 300 before saving, matching the spec's range, so this read stays
     * in that range. If set or save throws IllegalStateException, the setter silently does nothing
     * and this getter falls back to 30.
     */
    public static int prospectorHighlightSeconds() { try { return PROSPECTOR_HIGHLIGHT.get(); } catch (IllegalStateException e) { return 30; } }
    /**
     * Maps a zero-based scanner tier to its radius: 0 is basic, 1 advanced, and any other value,
     * negatives included, elite. Example: tierOrdinal 5 or -1 gives radiusElite, default 48.
     */
    public static int prospectorRadius(int tierOrdinal) {
        try {
            return switch (tierOrdinal) {
                case 0 -> PROSPECTOR_RADIUS_BASIC.get();
                case 1 -> PROSPECTOR_RADIUS_ADVANCED.get();
                default -> PROSPECTOR_RADIUS_ELITE.get();
            };
        } catch (IllegalStateException e) {
            // Follows the same mapping as the switch, with the spec defaults 16, 32 and 48.
            return tierOrdinal == 0 ? 16 : (tierOrdinal == 1 ? 32 : 48);
        }
    }
    /**
     * Returns a fresh ArrayList copy, so callers can reorder or edit it without touching the
     * config value. The fallback returns the shared DEFAULT_PRIORITY itself, which throws
     * UnsupportedOperationException if modified, so callers should not mutate the result without
     * copying.
     */
    public static List<String> dustPriority() { try { return new ArrayList<>(DUST_PRIORITY.get()); } catch (IllegalStateException e) { return DEFAULT_PRIORITY; } }
}
