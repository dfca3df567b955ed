// Stand-in for Minecraft 1.20.1's BlockHitResult: where a click hit a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction direction;
    private final BlockPos pos;

    /** Host: the hit point, face and block (the point and "inside" are not used). */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) { this.direction = direction; this.pos = pos; }

    public Direction getDirection() { return direction; }
    public BlockPos getBlockPos() { return pos; }
}
