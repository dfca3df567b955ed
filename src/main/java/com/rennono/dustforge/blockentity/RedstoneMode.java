package com.rennono.dustforge.blockentity;

public enum RedstoneMode {
    IGNORE,
    REQUIRE_SIGNAL,
    REQUIRE_NO_SIGNAL;

    /**
     * Cycles in declaration order, so REQUIRE_NO_SIGNAL wraps back to IGNORE.
     */
    public RedstoneMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Any out-of-range index falls back to IGNORE.
     */
    public static RedstoneMode byIndex(int index) {
        RedstoneMode[] all = values();
        return index >= 0 && index < all.length ? all[index] : IGNORE;
    }
}
