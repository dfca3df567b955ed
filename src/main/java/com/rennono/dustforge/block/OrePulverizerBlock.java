/*
 * Defines the pulverizer machine block for one MachineTier: it keeps a direction and a POWERED
 * property, creates an OrePulverizerBlockEntity for each placed block, and hands the machine's
 * work to that entity. Using the block opens the entity's screen, removing it drops the entity's
 * contents unless an upgrade is under way, and a ticker on one side of the level calls serverTick.
 * Powered blocks give off configured light and puff dust particles tinted by the dust being
 * produced, with a per-tier color as the fallback.
 */
package com.rennono.dustforge.block;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.client.DustColors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class OrePulverizerBlock extends BaseEntityBlock {

    /**
     * Drives both the light level and the particle effect; the default state has it false.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    // Fallback particle colors, indexed by tier ordinal
    private static final Vector3f[] DUST_COLORS = {
            new Vector3f(0.95f, 0.68f, 0.38f),
            new Vector3f(0.45f, 0.75f, 1.00f),
            new Vector3f(0.80f, 0.50f, 1.00f),
    };

    /**
     * Picks which DUST_COLORS entry serves as the fallback particle color, and is fixed for the
     * block's lifetime.
     */
    private final MachineTier tier;

    public OrePulverizerBlock(BlockBehaviour.Properties props, MachineTier tier) {
        super(props);
        this.tier = tier;
        // The default state faces NORTH and is unpowered; these are the same two properties
        // declared in m_7926_.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(BlockStateProperties.f_61374_, Direction.NORTH)
                .m_61124_(POWERED, false));
    }

    public MachineTier getTier() {
        return this.tier;
    }

    public static int lightFor(BlockState state) {
        // The property is checked for presence before it is read, so a state lacking POWERED gives
        // 0; powered states get Config.lightLevel().
        return state.m_61138_(POWERED) && state.m_61143_(POWERED) ? Config.lightLevel() : 0;
    }

    /**
     * Forge asks this each time it needs the light, so the configured light level applies once the
     * config has loaded; the block properties' value is taken when the states are built, before that.
     */
    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        return lightFor(state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Starts from the default state, so a newly placed block is unpowered, and takes its
        // direction from the placement context.
        return this.m_49966_().m_61124_(BlockStateProperties.f_61374_, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(BlockStateProperties.f_61374_, rot.m_55954_(state.m_61143_(BlockStateProperties.f_61374_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(BlockStateProperties.f_61374_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, POWERED);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OrePulverizerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The player is cast to ServerPlayer and the screen opened only when the level flag is
        // false; the block position is written as the screen's extra data.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof OrePulverizerBlockEntity machine) {
            NetworkHooks.openScreen((ServerPlayer) player, machine, buf -> buf.m_130064_(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when the block becomes a different block and the machine is not
        // upgrading; the block entity is looked up before super runs the rest of the removal.
        if (!state.m_60713_(newState.m_60734_())
                && level.m_7702_(pos) instanceof OrePulverizerBlockEntity machine
                && !machine.isUpgrading()) {
            machine.dropContents();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Nothing spawns unless the block is powered and particles are enabled in config; past
        // that, only one call in three continues.
        if (!state.m_61143_(POWERED) || !Config.particlesEnabled()) {
            return;
        }
        if (random.m_188503_(3) != 0) {
            return;
        }
        // An offset of (r - 0.5) * 0.35 keeps x and z within 0.175 of the block center, and y sits
        // just above the top face.
        double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
        double y = pos.m_123342_() + 1.08;
        double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;

        // Prefer the color of the dust currently being produced, if known
        Vector3f base = DUST_COLORS[tier.ordinal()];
        if (level.m_7702_(pos) instanceof OrePulverizerBlockEntity machine && machine.getParticleDust() != null) {
            base = DustColors.get(machine.getParticleDust(), base);
        }
        // The jitter spans 0.88 to 1.12, and each channel is capped at 1: the basic red 0.95 times
        // 1.12 gives 1.064, which clamps to 1.
        float jitter = 0.88f + random.m_188501_() * 0.24f;
        Vector3f color = new Vector3f(
                Math.min(1f, base.x() * jitter),
                Math.min(1f, base.y() * jitter),
                Math.min(1f, base.z() * jitter)
        );
        level.m_7106_(new DustParticleOptions(color, 0.55f), x, y, z, 0.0, 0.025, 0.0);
        // A second particle appears in one of five spawning calls, about one in fifteen calls
        // overall.
        if (random.m_188503_(5) == 0) {
            level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0.0, 0.015, 0.0);
        }
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Reads the block entity's getComparatorSignal, and gives 0 when no
        // OrePulverizerBlockEntity is at the position.
        return level.m_7702_(pos) instanceof OrePulverizerBlockEntity machine
                ? machine.getComparatorSignal()
                : 0;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null when the level flag is set means only the other side ticks; the
        // instanceof check narrows the generic block entity type.
        return level.f_46443_ ? null : (lvl, pos, st, be) -> {
            if (be instanceof OrePulverizerBlockEntity machine) {
                machine.serverTick();
            }
        };
    }
}
