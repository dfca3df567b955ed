/*
 * Puts the ore pulverizer's MachineInfo lines into The One Probe's display. The probe API is
 * passed to GetTheOneProbe.apply, which registers an anonymous provider. Whenever the probed block
 * entity is an ore pulverizer, that provider adds one text line per MachineInfo entry.
 */
package com.rennono.dustforge.compat.top;

import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.compat.MachineInfo;

import java.util.function.Function;

import mcjty.theoneprobe.api.IProbeHitData;
import mcjty.theoneprobe.api.IProbeInfo;
import mcjty.theoneprobe.api.IProbeInfoProvider;
import mcjty.theoneprobe.api.ITheOneProbe;
import mcjty.theoneprobe.api.ProbeMode;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The One Probe integration.
 */
public final class TOPCompat {

    /**
     * The private constructor means the outer class is only a holder for GetTheOneProbe.
     */
    private TOPCompat() {
    }

    /** Registers the machine info provider with The One Probe. */
    public static class GetTheOneProbe implements Function<ITheOneProbe, Void> {

        @Override
        public Void apply(ITheOneProbe probe) {
            // A new provider instance is registered every time apply runs.
            probe.registerProvider(new IProbeInfoProvider() {

                @Override
                public ResourceLocation getID() {
                    // This matches the Jade plugin's UID.
                    return new ResourceLocation("dustforge", "machine_info");
                }

                @Override
                public void addProbeInfo(ProbeMode mode, IProbeInfo info, Player player,
                                         Level level, BlockState state, IProbeHitData data) {
                    // The block entity is looked up at the hit position; any other block adds
                    // nothing, and the same lines are shown in every probe mode.
                    if (level.m_7702_(data.getPos()) instanceof OrePulverizerBlockEntity machine) {
                        for (Component line : MachineInfo.lines(machine)) {
                            info.text(line);
                        }
                    }
                }
            });
            // The Function's Void result type leaves null as the only value to return.
            return null;
        }
    }
}
