/*
 * Uses its tier to pick a scan radius from Config. On use, when f_46443_ is set, it starts a
 * cooldown and passes the player, the radius and the sneak flag to ProspectorClient.onUse through
 * DistExecutor. Otherwise the stack is returned unchanged. The tooltip shows the radius and the
 * use hints, and when the shared ProspectorState.TARGET is non-empty it also shows that target's
 * display name from OreScanner.
 */
package com.rennono.dustforge.item;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.client.ProspectorClient;
import com.rennono.dustforge.util.OreScanner;
import com.rennono.dustforge.util.ProspectorState;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/**
 * The Ore Prospector. Using it hands the scan over to {@link ProspectorClient} on the client,
 * with a radius that depends on the prospector's tier; sneaking skips the cooldown.
 */
public class OreProspectorItem extends Item {

    /**
     * Config looks up the radius by this tier's ordinal, so reordering the MachineTier constants
     * changes the radius each prospector gets.
     */
    private final MachineTier tier;

    public OreProspectorItem(Properties properties, MachineTier tier) {
        super(properties);
        this.tier = tier;
    }

    public int radius() {
        // This is read from Config on every call rather than stored, so the radius follows the
        // current config value each time.
        return Config.prospectorRadius(tier.ordinal());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            // Sneaking sets clearTarget, which both sets the cooldown to zero and is handed on to
            // onUse.
            boolean clearTarget = player.m_6144_();
            // The radius is read into a local here, so the lambda below carries a plain value.
            int radius = radius();
            player.m_36335_().m_41524_(this, clearTarget ? 0 : Config.prospectorCooldown());
            // Runs only on the physical client.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ProspectorClient.onUse(player, radius, clearTarget));
        }
        // The second argument is f_46443_, so the two sides return different results while passing
        // back the same unchanged stack.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.dustforge.prospector.radius", radius())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.dustforge.prospector.use").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.dustforge.prospector.sneak").m_130940_(ChatFormatting.DARK_GRAY));
        // TARGET is a static shared value, so every prospector's tooltip shows the same tracked
        // target whatever stack it is on.
        String target = ProspectorState.TARGET;
        if (!target.isEmpty()) {
            tooltip.add(Component.m_237110_("tooltip.dustforge.prospector.tracking",
                    OreScanner.displayName(target)).m_130940_(ChatFormatting.AQUA));
        }
    }
}
