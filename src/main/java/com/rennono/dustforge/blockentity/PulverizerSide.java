package com.rennono.dustforge.blockentity;

import net.minecraft.core.Direction;

/**
 * A machine face relative to its facing. The order is the one the screen lists and the side
 * button ids use.
 */
public enum PulverizerSide {
    FRONT,
    BACK,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    /**
     * The front faces {@code facing}. Left and right are as seen by a player looking at the
     * front, so a machine facing north has its left side on the east.
     */
    public static PulverizerSide of(Direction facing, Direction side) {
        if (side == Direction.UP) return TOP;
        if (side == Direction.DOWN) return BOTTOM;
        if (side == facing) return FRONT;
        if (side == facing.m_122424_()) return BACK;
        return side == facing.m_122427_() ? LEFT : RIGHT;
    }
}
