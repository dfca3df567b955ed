/*
 * Gives each machine tier its energy and timing numbers, read from Config by ordinal on every
 * call, so config changes show up without caching. It also fixes the augment slot counts and a
 * model name suffix. Because Config is indexed by ordinal, the order of the constants ties each
 * tier to its config entries.
 */
package com.rennono.dustforge.blockentity;

import com.rennono.dustforge.Config;

public enum MachineTier {
    BASIC("basic"),
    ADVANCED("advanced"),
    ELITE("elite");

    private final String id;

    MachineTier(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public int energyCapacity() {
        return Config.tierCapacity(ordinal());
    }

    public int maxReceive() {
        return Config.tierMaxReceive(ordinal());
    }

    public int energyPerOperation() {
        return Config.tierEnergyPerOp(ordinal());
    }

    public float timeFactor() {
        return (float) Config.tierTimeFactor(ordinal());
    }

    public float byproductFactor() {
        return (float) Config.tierBonusFactor(ordinal());
    }

    public int romanLevel() {
        return ordinal() + 1;
    }

    public int augmentSlots() {
        return switch (this) {
            case BASIC -> 2;
            case ADVANCED -> 3;
            case ELITE -> 5;
        };
    }

    public int scaleTime(int ticks) {
        // Scales by the tier factor, rounds, and never goes below 4: 200 ticks at 0.5 gives 100,
        // while 5 ticks at 0.5 rounds 2.5 up to 3 and is then raised to 4.
        return Math.max(4, Math.round(ticks * timeFactor()));
    }

    public String modelSuffix() {
        // BASIC uses the bare model name, and the other tiers add _advanced or _elite.
        return this == BASIC ? "" : "_" + this.id;
    }

    public static MachineTier byIndex(int index) {
        MachineTier[] all = values();
        // Out-of-range indices fall back to BASIC.
        return index >= 0 && index < all.length ? all[index] : BASIC;
    }
}
