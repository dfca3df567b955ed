// Stand-in for Minecraft 1.20.1's BlockStateProperties: the two properties the machines use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** HORIZONTAL_FACING. */
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** POWERED. */
    public static final BooleanProperty f_61448_ = new BooleanProperty("powered");
}
