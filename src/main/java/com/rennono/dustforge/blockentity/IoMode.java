package com.rennono.dustforge.blockentity;

/**
 * Item or energy access of one machine side. Modes are packed in two bits per side, so there are
 * at most four.
 */
public enum IoMode {
    NONE,
    INPUT,
    OUTPUT,
    BOTH;

    public boolean canInput() {
        return this == INPUT || this == BOTH;
    }

    public boolean canOutput() {
        return this == OUTPUT || this == BOTH;
    }

    /**
     * Cycles in declaration order, so BOTH wraps back to NONE.
     */
    public IoMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Any out-of-range index falls back to NONE.
     */
    public static IoMode byIndex(int index) {
        IoMode[] all = values();
        return index >= 0 && index < all.length ? all[index] : NONE;
    }
}
