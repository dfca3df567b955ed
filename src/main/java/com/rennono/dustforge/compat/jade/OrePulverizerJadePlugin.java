/*
 * Shows ore pulverizer details in Jade's tooltip. On the server, ServerProvider gets the machine's
 * text lines from MachineInfo, serializes each line into a string tag, and stores the list under
 * KEY in the data sent for the block. On the client, ComponentProvider reads that list back and
 * adds each line that parses into a component. The data provider is registered against the block
 * entity class and the tooltip component against the block class, and both providers share one
 * UID.
 */
package com.rennono.dustforge.compat.jade;

import com.rennono.dustforge.block.OrePulverizerBlock;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.compat.MachineInfo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade integration: machine details gathered on the server, drawn client-side. */
@WailaPlugin
public class OrePulverizerJadePlugin implements IWailaPlugin {

    /**
     * Uses the same id as the One Probe provider, so both integrations appear under one name.
     */
    private static final ResourceLocation UID = new ResourceLocation("dustforge", "machine_info");
    /**
     * appendServerData writes this key and appendTooltip reads it, so the two must stay in step.
     */
    private static final String KEY = "OrePulverizerInfo";

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(ServerProvider.INSTANCE, OrePulverizerBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(ComponentProvider.INSTANCE, OrePulverizerBlock.class);
    }

    public enum ServerProvider implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // Any other block entity writes nothing, so the client finds no KEY and leaves the
            // tooltip alone.
            if (accessor.getBlockEntity() instanceof OrePulverizerBlockEntity machine) {
                ListTag list = new ListTag();
                for (Component line : MachineInfo.lines(machine)) {
                    // Each line is stored as serialized text, because the server data can only
                    // carry NBT tags and not components.
                    list.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
                }
                data.m_128365_(KEY, list);
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }

    public enum ComponentProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // This returns early when no list arrived, for example for a non-pulverizer or before
            // server data is present.
            if (!data.m_128425_(KEY, Tag.TAG_LIST)) {
                return;
            }
            // Elements are read as string tags, which matches what appendServerData wrote.
            ListTag list = data.m_128437_(KEY, Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                Component line = Component.Serializer.m_130701_(list.m_128778_(i));
                // A string that fails to parse yields null and is skipped, so one bad line does
                // not break the rest.
                if (line != null) {
                    tooltip.add(line);
                }
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
