/*
 * Tests the machine wrench and the upgrade kits on the server: rotating, dismantling into an item
 * that carries the machine's data under BlockEntityTag, restoring it by placing that item, drops
 * when the block is replaced, item tooltips, and which tier a kit accepts. place resets a position
 * and loads a machine with 30,000 FE, 5 raw tin in slot 0 and a speed augment in slot 3. use
 * performs a main-hand use on a block's top face with the sneak state given, and returns the
 * interaction result.
 */
package com.rennono.dustforge.item;

import static com.rennono.dustforge.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennono.dustforge.Game;
import com.rennono.dustforge.blockentity.IoMode;
import com.rennono.dustforge.blockentity.MachineTier;
import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;
import com.rennono.dustforge.registry.ModItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class WrenchAndKitTest {
    /**
     * Two machine positions two blocks apart, so tests can hold a basic and an advanced machine at
     * once.
     */
    static final BlockPos A = new BlockPos(220, 64, 0), B = new BlockPos(222, 64, 0);

    static OrePulverizerBlockEntity place(BlockPos p, RegistryObject<Item> item) {
        Game.clear(p);
        var m = Game.place(p, item.get());
        m.getEnergy().receiveEnergy(30_000, false);
        m.getInventory().setStackInSlot(0, stack("minecraft:raw_tin", 5));
        m.getInventory().setStackInSlot(3, new ItemStack(ModItems.SPEED_AUGMENT_1.get()));
        return m;
    }

    static InteractionResult use(BlockPos p, ItemStack held, boolean sneaking) {
        PLAYER.setShiftKeyDown(sneaking);
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit lands on the centre of the block's top face, at y + 1.
        return PLAYER.gameMode.useItemOn(PLAYER, SERVER, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 1, p.m_123343_() + 0.5), Direction.UP, p, false));
    }

    static String text(List<Component> l) {
        return l.stream().map(c -> c.getString()).toList().toString();
    }

    static Direction facing(BlockPos p) {
        return SERVER.m_8055_(p).m_61143_(BlockStateProperties.f_61374_);
    }

    @Test
    void wrenchRotatesAndDismantlesIntoAnItemThatRestoresTheMachine() {
        var m = place(A, ModItems.ORE_PULVERIZER);
        m.toggleActive();
        ticks(5);
        // The drop count before dismantling, which shows the machine item goes to the player and
        // nothing drops in the world.
        int drops = SERVER.drops.size();
        for (int i = 0; i < 36; i++) PLAYER.m_150109_().setItem(i, ItemStack.f_41583_);
        ItemStack wrench = new ItemStack(ModItems.MACHINE_WRENCH.get());
        // A plain use rotates the machine to WEST, and a sneaking use then dismantles it.
        Game.useOn(A, wrench, false);
        assertEquals(Direction.WEST, facing(A));
        Game.useOn(A, wrench, true);
        assertTrue(SERVER.m_8055_(A).isAir());
        assertEquals(drops, SERVER.drops.size());
        assertEquals("Machine dismantled", PLAYER.actionBar.get(PLAYER.actionBar.size() - 1).getString());
        ItemStack item = PLAYER.m_150109_().getItem(1);
        CompoundTag data = item.getTag().m_128469_("BlockEntityTag");
        // The saved data keeps the 30,000 FE, but Active and Progress are stored as false and 0
        // even though the machine had been running for 5 ticks.
        assertEquals(List.of(false, 0, 30_000), List.of(data.m_128471_("Active"), data.m_128451_("Progress"), data.m_128451_("Energy")));
        // Item stacks: 2 counts the raw tin and the augment.
        assertEquals("[Ore Pulverizer, Holds saved machine data, Energy: 30.0k FE, Item stacks: 2]", text(item.getTooltipLines(SERVER)));
        // Placing the dismantled item at B restores energy and both slots, and the machine stays
        // stopped.
        Game.useOn(B, item, false);
        var r = (OrePulverizerBlockEntity) SERVER.m_7702_(B);
        assertEquals(List.of(30_000, "5 minecraft:raw_tin", "1 dustforge:speed_augment_1", false),
                List.of(r.getEnergy().getEnergyStored(), r.getInventory().getStackInSlot(0).toString(), r.getInventory().getStackInSlot(3).toString(), r.isActive()));
        Game.clear(B);
    }

    @Test
    void breakingDropsEverySlotWhileStateChangesProtectionAndAFullInventoryDoNot() {
        var m = place(A, ModItems.ORE_PULVERIZER);
        m.getInventory().setStackInSlot(1, stack("thermal:tin_dust", 7));
        m.getInventory().setStackInSlot(2, stack("thermal:nickel_dust", 1));
        int n = SERVER.drops.size();
        // Setting this state property and then refusing the wrench at a protected position must
        // spawn no drops and leave the facing at SOUTH.
        SERVER.m_7731_(A, SERVER.m_8055_(A).m_61124_(BlockStateProperties.f_61448_, true), 3);
        SERVER.protectedPositions.add(A);
        assertEquals(InteractionResult.FAIL, use(A, new ItemStack(ModItems.MACHINE_WRENCH.get()), true));
        SERVER.protectedPositions.remove(A);
        assertEquals(n, SERVER.drops.size());
        assertEquals(Direction.SOUTH, facing(A));
        // Replacing the machine with a chest drops every non-empty slot in order 0, 1, 2, 3 at the
        // block centre, 220.5, 64.5, 0.5.
        SERVER.m_7731_(A, CHEST.m_49966_(), 3);
        List<Level.Drop> drops = SERVER.drops.subList(n, SERVER.drops.size());
        assertEquals("[5 minecraft:raw_tin, 7 thermal:tin_dust, 1 thermal:nickel_dust, 1 dustforge:speed_augment_1]",
                drops.stream().map(Level.Drop::stack).toList().toString());
        assertTrue(drops.stream().allMatch(d -> d.x() == 220.5 && d.y() == 64.5 && d.z() == 0.5));
        place(A, ModItems.ORE_PULVERIZER);
        n = SERVER.drops.size();
        // With all 36 player slots full, the dismantled machine item drops into the world at the
        // block's x and z centre.
        for (int i = 0; i < 36; i++) PLAYER.m_150109_().setItem(i, stack("minecraft:flint", 64));
        use(A, new ItemStack(ModItems.MACHINE_WRENCH.get()), true);
        for (int i = 0; i < 36; i++) PLAYER.m_150109_().setItem(i, ItemStack.f_41583_);
        Level.Drop d = SERVER.drops.get(n);
        assertEquals("[Ore Pulverizer, Holds saved machine data, Energy: 30.0k FE, Item stacks: 2] 220.5 0.5",
                text(d.stack().getTooltipLines(null)) + " " + d.x() + " " + d.z());
    }

    @Test
    void machineTooltipFormatsEnergyAndSkipsAnEmptyInventory() {
        Game.clear(A);
        ItemStack s = new ItemStack(ModItems.ORE_PULVERIZER_ELITE.get());
        assertEquals("[Elite Ore Pulverizer]", text(s.getTooltipLines(null)));
        StringBuilder b = new StringBuilder();
        // 1,500,000 shows as 1.50M, 999,999 as 1000.0k (999.999 rounded to one decimal), and 999
        // unscaled; with no inventory data there is no Item stacks line.
        for (int e : new int[] {1_500_000, 999_999, 999}) {
            // A fresh tag each time, so only the Energy value differs between passes.
            s.m_41784_().m_128365_("BlockEntityTag", new CompoundTag());
            s.getTag().m_128469_("BlockEntityTag").m_128405_("Energy", e);
            b.append(text(s.getTooltipLines(null)));
        }
        assertEquals("[Elite Ore Pulverizer, Holds saved machine data, Energy: 1.50M FE][Elite Ore Pulverizer, Holds saved machine data, "
                + "Energy: 1000.0k FE][Elite Ore Pulverizer, Holds saved machine data, Energy: 999 FE]", b.toString());
    }

    @Test
    void kitUpgradesTheTierBelowInPlaceKeepingEverything() {
        var m = place(A, ModItems.ORE_PULVERIZER);
        // Side 2's item mode after one cycle must survive the upgrade, checked as NONE.
        m.cycleItemMode(2);
        int drops = SERVER.drops.size();
        ItemStack kit = new ItemStack(ModItems.UPGRADE_KIT_ADVANCED.get(), 2);
        // A sneaking use with a two-count kit upgrades the basic machine in place: one kit is
        // used, nothing drops, facing and contents stay, and the client block entity also reports
        // the new tier and energy.
        Game.useOn(A, kit, true);
        var r = (OrePulverizerBlockEntity) SERVER.m_7702_(A);
        var c = (OrePulverizerBlockEntity) CLIENT.m_7702_(A);
        assertEquals(List.of(MachineTier.ADVANCED, Direction.SOUTH, 30_000, "5 minecraft:raw_tin", "1 dustforge:speed_augment_1", IoMode.NONE,
                        MachineTier.ADVANCED, 30_000, drops, 1, "Machine upgraded"),
                List.of(r.getTier(), facing(A), r.getEnergy().getEnergyStored(), r.getInventory().getStackInSlot(0).toString(),
                        r.getInventory().getStackInSlot(3).toString(), r.getItemMode(2), c.getTier(), c.getEnergy().getEnergyStored(),
                        SERVER.drops.size(), kit.m_41613_(), PLAYER.actionBar.get(PLAYER.actionBar.size() - 1).getString()));
        Game.clear(A);
    }

    @Test
    void kitOnAnyOtherTierFailsWithItsMessageAndCreativeKeepsTheKit() {
        place(A, ModItems.ORE_PULVERIZER_ADVANCED);
        place(B, ModItems.ORE_PULVERIZER);
        ItemStack adv = new ItemStack(ModItems.UPGRADE_KIT_ADVANCED.get(), 3), elite = new ItemStack(ModItems.UPGRADE_KIT_ELITE.get(), 3);
        // An advanced kit on an advanced machine and an elite kit on a basic one both fail, each
        // with its own action-bar message.
        assertEquals(InteractionResult.FAIL, use(A, adv, true));
        assertEquals(InteractionResult.FAIL, use(B, elite, true));
        // With this player ability flag set, the elite kit upgrades A to ELITE but its count stays
        // at 3.
        PLAYER.m_150110_().f_35937_ = true;
        use(A, elite, true);
        PLAYER.m_150110_().f_35937_ = false;
        // The advanced kit now fails on the elite machine with the same message as before.
        assertEquals(InteractionResult.FAIL, use(A, adv, true));
        int n = PLAYER.actionBar.size();
        assertEquals("[Already this tier or higher, Upgrade the previous tier first, Machine upgraded, Already this tier or higher]",
                text(PLAYER.actionBar.subList(n - 4, n)));
        assertEquals(List.of(3, 3, MachineTier.ELITE, MachineTier.BASIC), List.of(adv.m_41613_(), elite.m_41613_(),
                ((OrePulverizerBlockEntity) SERVER.m_7702_(A)).getTier(), ((OrePulverizerBlockEntity) SERVER.m_7702_(B)).getTier()));
        Game.clear(A);
        Game.clear(B);
    }
}
