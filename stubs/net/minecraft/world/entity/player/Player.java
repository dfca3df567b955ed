// Stand-in for Minecraft 1.20.1's Player (Entity and LivingEntity members flattened in): position, hands,
// inventory, abilities, cooldowns, sneaking, the open menu and the messages it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player {
    protected final Level level;
    /** Host: feet position and yaw (degrees; 0 looks south, 90 west). */
    public double x, y, z;
    public float yRot;
    private boolean sneaking;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Host: the open menu, null when none. */
    @Nullable public AbstractContainerMenu containerMenu;
    /** Host: messages sent with m_5661_, by kind. */
    public final List<Component> chat = new ArrayList<>(), actionBar = new ArrayList<>();

    protected Player(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + 1.62; }
    public float m_5675_(float partialTick) { return yRot; }
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6144_() { return sneaking; }
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    /** displayClientMessage: recorded in actionBar or chat. */
    public void m_5661_(Component message, boolean onActionBar) { (onActionBar ? actionBar : chat).add(message); }

    // Host part.
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setShiftKeyDown(boolean sneaking) { this.sneaking = sneaking; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack); else inventory.offhand = stack;
    }
    /** Closes the open menu. */
    public void closeContainer() { containerMenu = null; }
    /** One game tick of the player: cooldowns run down. */
    public void tick() { cooldowns.tick(); }
}
