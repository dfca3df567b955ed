/*
 * Enumerates comparator modes; next wraps PROGRESS back to OUTPUT, and byIndex maps any index
 * outside 0 to 3 to OUTPUT.
 */
package com.rennono.dustforge.blockentity;

public enum ComparatorMode {
    OUTPUT,
    INPUT,
    ENERGY,
    PROGRESS;

    public ComparatorMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static ComparatorMode byIndex(int index) {
        ComparatorMode[] all = values();
        return index >= 0 && index < all.length ? all[index] : OUTPUT;
    }
}
