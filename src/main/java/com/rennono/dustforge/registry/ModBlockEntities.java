/*
 * Registers one block entity type under the "dustforge" namespace and attaches all three
 * pulverizer tier blocks to it, so every tier shares OrePulverizerBlockEntity and its constructor.
 */
package com.rennono.dustforge.registry;

import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dustforge");

    /**
     * The supplier calls ModBlocks' get() lazily, so it works only once those blocks are
     * registered. A new tier block must also be added to this list to receive the block entity.
     */
    public static final RegistryObject<BlockEntityType<OrePulverizerBlockEntity>> ORE_PULVERIZER =
            BLOCK_ENTITIES.register("ore_pulverizer",
                    () -> BlockEntityType.Builder
                            .m_155273_(OrePulverizerBlockEntity::new,
                                    ModBlocks.ORE_PULVERIZER.get(),
                                    ModBlocks.ORE_PULVERIZER_ADVANCED.get(),
                                    ModBlocks.ORE_PULVERIZER_ELITE.get())
                            .m_58966_(null));
}
