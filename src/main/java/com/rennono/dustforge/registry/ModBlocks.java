/*
 * Registers the three pulverizer tier blocks in the "dustforge" namespace through one helper. They
 * share strength, sound and light settings and differ only in registry name and MachineTier.
 * blockFor maps a tier back to its registered block.
 */
package com.rennono.dustforge.registry;

import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.MachineTier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "dustforge");

    /**
     * The block is built inside the supplier: the tier is captured now, but the block object
     * exists only once the deferred register fires.
     */
    private static RegistryObject<Block> machine(String name, MachineTier tier) {
        return BLOCKS.register(name, () -> new OrePulverizerBlock(
                BlockBehaviour.Properties.m_284310_()
                        .m_60913_(5.0F, 6.0F)
                        .m_60918_(SoundType.f_56743_)
                        .m_60953_(OrePulverizerBlock::lightFor),
                tier));
    }

    public static final RegistryObject<Block> ORE_PULVERIZER =
            machine("ore_pulverizer", MachineTier.BASIC);
    public static final RegistryObject<Block> ORE_PULVERIZER_ADVANCED =
            machine("ore_pulverizer_advanced", MachineTier.ADVANCED);
    public static final RegistryObject<Block> ORE_PULVERIZER_ELITE =
            machine("ore_pulverizer_elite", MachineTier.ELITE);

    /**
     * The switch expression must cover every MachineTier constant, so adding a tier fails to
     * compile until a case is added here. It reads the blocks through get(), so it needs them
     * registered first.
     */
    public static Block blockFor(MachineTier tier) {
        return switch (tier) {
            case BASIC -> ORE_PULVERIZER.get();
            case ADVANCED -> ORE_PULVERIZER_ADVANCED.get();
            case ELITE -> ORE_PULVERIZER_ELITE.get();
        };
    }
}
