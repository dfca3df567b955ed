// Stand-in for Minecraft 1.20.1's MenuType: builds the client menu (Forge: from the opening buffer).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inventory); }

    private final MenuSupplier<T> supplier;

    public MenuType(MenuSupplier<T> supplier) { this.supplier = supplier; }

    /** Host: the client menu for an opened screen; a Forge IContainerFactory also gets the buffer. */
    public T create(int id, Inventory inventory, FriendlyByteBuf buf) {
        return supplier instanceof IContainerFactory<T> f ? f.create(id, inventory, buf) : supplier.create(id, inventory);
    }
}
