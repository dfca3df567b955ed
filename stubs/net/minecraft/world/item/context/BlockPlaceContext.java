// Stand-in for Minecraft 1.20.1's BlockPlaceContext: where a block goes (the clicked air block or the face's
// neighbour) and which way the player looks.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext c) {
        super(c.m_43725_(), c.m_43723_(), c.getHand(), c.m_43722_(), c.getHitResult());
        BlockPos clicked = c.getHitResult().getBlockPos();
        pos = c.m_43725_().m_8055_(clicked).isAir() ? clicked : clicked.m_121945_(c.getHitResult().getDirection());
    }

    @Override public BlockPos m_8083_() { return pos; }

    /** getHorizontalDirection: from the player's yaw (north without a player). */
    public Direction m_8125_() { return m_43723_() == null ? Direction.NORTH : Direction.fromYRot(m_43723_().yRot); }
}
