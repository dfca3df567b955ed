package example;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.IItemHandler;

/**
 * Runs the mod on the stand-in host: a world with copper from example/pack, a pulverizer placed, fed and started by a
 * player, its screen saved to run/pulverizer-screen.png, and a prospector scan. Run: mvn -B -q compile exec:java
 */
public final class DustforgeExample {
    public static void main(String[] args) throws Exception {
        Path run = Files.createDirectories(Path.of("run"));
        // The other mods this world brings, then the mod itself (its config goes to run/config).
        ModList.get().addMod("thermal", "Thermal Series");
        ModList.get().addMod("mekanism", "Mekanism");
        ModLoader.loadMods(run);
        for (String id : new String[] {"raw_copper", "blaze_rod", "blaze_powder", "thermal:copper_dust", "mekanism:dust_copper",
                "thermal:gold_dust", "mekanism:dust_gold"})
            BuiltInRegistries.f_257033_.register(new ResourceLocation(id), new Item(new Item.Properties()));
        Block copperOre = block("copper_ore"), deepslateCopperOre = block("deepslate_copper_ore"), ironOre = block("iron_ore");

        ServerLevel server = new ServerLevel();
        ClientLevel client = new ClientLevel();
        ServerPlayer player = new ServerPlayer(server);
        LocalPlayer local = new LocalPlayer(client);
        System.out.println("Data pack problems: " + ReloadableServerResources.load(Path.of("example/pack"), server, client));
        server.link(client);
        player.link(local);
        Minecraft mc = Minecraft.m_91087_();
        mc.setLevel(client, local);

        // The player stands south of (0, 64, 0), looks north and places a pulverizer there.
        BlockPos pos = new BlockPos(0, 64, 0);
        for (Player p : new Player[] {player, local}) {
            p.setPos(0.5, 64, 2.5);
            p.yRot = 180;
        }
        hold(player, local, "dustforge:ore_pulverizer");
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 64.5, 1), Direction.SOUTH, pos, false);
        mc.f_91072_.rightClick(local, hit);
        BlockEntity machine = server.m_7702_(pos);
        System.out.println("Placed " + server.m_8055_(pos) + " -> " + machine);

        // A power cable and a hopper: energy through its energy capability, raw ore through its item capability.
        IEnergyStorage energy = machine.getCapability(ForgeCapabilities.ENERGY, Direction.DOWN).resolve().orElseThrow();
        for (int i = 0; i < 2; i++) energy.receiveEnergy(50_000, false);
        IItemHandler items = machine.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve().orElseThrow();
        ItemStack left = items.insertItem(0, new ItemStack(item("raw_copper"), 4), false);
        System.out.println("Energy " + energy.getEnergyStored() + " FE, raw copper not taken: " + left.m_41613_());

        // Right-click with an empty hand opens the screen; its Start button starts the machine.
        hold(player, local, "minecraft:air");
        mc.f_91072_.rightClick(local, hit);
        System.out.println("Screen: " + mc.screen);
        int guiLeft = (mc.guiWidth - 176) / 2, guiTop = (mc.guiHeight - 208) / 2; // the screen is 176 x 208, centred
        mc.click(guiLeft + 143, guiTop + 13, 0); // the Start button: 54 x 16 at (116, 5)
        for (int t = 0; t < 350; t++) {
            server.tick();
            mc.runTick();
        }
        for (int s = 0; s < 3; s++) System.out.println("Slot " + s + ": " + items.getStackInSlot(s).m_41613_() + " x "
                + items.getStackInSlot(s).m_41720_());
        System.out.println("Energy left " + energy.getEnergyStored() + " FE, running: " + server.m_8055_(pos));
        mc.mouseX = mc.mouseY = 0;
        ImageIO.write(mc.renderFrame().image(), "png", run.resolve("pulverizer-screen.png").toFile());
        System.out.println("Saved " + run.resolve("pulverizer-screen.png"));
        mc.m_91152_(null);

        // A few ore blocks around, then a prospector used in the air.
        server.m_7731_(new BlockPos(5, 60, -3), copperOre.m_49966_(), 3);
        server.m_7731_(new BlockPos(-2, 50, 8), deepslateCopperOre.m_49966_(), 3);
        server.m_7731_(new BlockPos(-9, 66, 1), ironOre.m_49966_(), 3);
        hold(player, local, "dustforge:ore_prospector");
        mc.f_91072_.rightClick(local, null);
        for (Component line : local.chat) System.out.println("Chat: " + line.getString());
    }

    /** The item in both the server's and the client's copy of the player's main hand. */
    private static void hold(ServerPlayer player, LocalPlayer local, String id) {
        for (Player p : new Player[] {player, local}) p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(id)));
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    private static Block block(String id) {
        Block b = BuiltInRegistries.f_256975_.register(new ResourceLocation(id), new Block(BlockBehaviour.Properties.m_284310_()));
        BuiltInRegistries.f_257033_.register(new ResourceLocation(id), new BlockItem(b, new Item.Properties()));
        return b;
    }
}
