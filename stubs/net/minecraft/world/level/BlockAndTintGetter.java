// Stand-in for Minecraft 1.20.1's BlockAndTintGetter: read access to blocks and block entities (light comes from the blocks).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public interface BlockAndTintGetter extends BlockGetter {
    @Nullable BlockEntity m_7702_(BlockPos pos);
}
