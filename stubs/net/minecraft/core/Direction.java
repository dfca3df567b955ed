// Stand-in for Minecraft 1.20.1's Direction: the six sides with opposite, clockwise turn and yaw.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};
    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    /** getOpposite. */
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    /** getClockWise (seen from above): north, east, south, west. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** toYRot: south 0, west 90, north 180, east 270 (0 for up/down). */
    public float m_122435_() {
        for (int i = 0; i < 4; i++) if (BY_YAW[i] == this) return i * 90f;
        return 0f;
    }

    /** Host: the horizontal direction a yaw (degrees) looks toward. */
    public static Direction fromYRot(double yaw) { return BY_YAW[(int) Math.floor(yaw / 90.0 + 0.5) & 3]; }
}
