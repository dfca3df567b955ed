/*
 * Fixture shared by every test class. Its static initialisation runs once: it creates a temp
 * directory, loads the mods there, adds thermal and mekanism to the mod list, and registers test
 * items and tin ore blocks. It then writes and loads a data pack of forge tags and two dustforge
 * recipes, links a server and a client level with one player each, and binds Minecraft to the
 * client. The helpers place blocks through a simulated server-side right-click, tick only the
 * server, read block light, and supply a chest-like block with a two-slot inventory. All of this
 * state is static, so tests must undo what they change.
 */
package com.rennono.dustforge;

import com.rennono.dustforge.blockentity.OrePulverizerBlockEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.ItemStackHandler;

/**
 * The mod booted once on the stand-in host, with the content a world brings: ores and raw ores, two other mods'
 * dusts, a chest-like neighbour, a data pack, and a linked server and client with one player each.
 */
public final class Game {
    /**
     * Assigned in the static block below; both the mod config and the data pack live under it.
     */
    public static final Path DIR;
    public static final ServerLevel SERVER = new ServerLevel();
    public static final ClientLevel CLIENT = new ClientLevel();
    public static final ServerPlayer PLAYER = new ServerPlayer(SERVER);
    public static final LocalPlayer LOCAL = new LocalPlayer(CLIENT);
    public static final Minecraft MC;
    /**
     * Static fields initialise in textual order before the static block runs, so CHEST and CRATE
     * exist before CRATE is registered there.
     */
    public static final Block CHEST = block("minecraft:chest", new Crate());
    /**
     * CHEST is the only block this entity type accepts.
     */
    public static final BlockEntityType<CrateEntity> CRATE = BlockEntityType.Builder.m_155273_(CrateEntity::new, CHEST).m_58966_(null);

    static {
        try {
            // A fresh temporary directory per JVM run, so the config written by loadMods starts
            // from defaults.
            DIR = Files.createTempDirectory("dustforge-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The crate's type is registered under the chest id before the mods load.
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation("chest"), CRATE);
        ModLoader.loadMods(DIR);
        ModList.get().addMod("thermal", "Thermal Series");
        ModList.get().addMod("mekanism", "Mekanism");
        // item() registers each id only if it is absent.
        for (String id : new String[] {"minecraft:raw_tin", "thermal:tin_dust", "mekanism:dust_tin", "minecraft:raw_lead",
                "thermal:lead_dust", "minecraft:flint", "thermal:nickel_dust", "mekanism:dust_nickel"}) item(id);
        block("minecraft:tin_ore", new Block(BlockBehaviour.Properties.m_284310_()));
        block("minecraft:deepslate_tin_ore", new Block(BlockBehaviour.Properties.m_284310_()));
        // The tags tie raw tin and both tin ores to two tin dusts, raw lead to one lead dust, and
        // nickel to two dusts. flint.json makes flint pulverize into 3 lead dust. tin_trace.json
        // gives raw tin a 0.5 chance of nickel dust.
        pack(Map.of(
                "forge/tags/items/raw_materials/tin.json", "{\"values\":[\"minecraft:raw_tin\"]}",
                "forge/tags/items/raw_materials/lead.json", "{\"values\":[\"minecraft:raw_lead\"]}",
                "forge/tags/items/ores/tin.json", "{\"values\":[\"minecraft:tin_ore\",\"minecraft:deepslate_tin_ore\"]}",
                "forge/tags/items/dusts/tin.json", "{\"values\":[\"thermal:tin_dust\",\"mekanism:dust_tin\"]}",
                "forge/tags/items/dusts/lead.json", "{\"values\":[\"thermal:lead_dust\"]}",
                "forge/tags/items/dusts/nickel.json", "{\"values\":[\"thermal:nickel_dust\",\"mekanism:dust_nickel\"]}",
                "forge/tags/blocks/ores.json", "{\"values\":[\"minecraft:tin_ore\",\"minecraft:deepslate_tin_ore\"]}",
                "dustforge/recipes/flint.json", "{\"type\":\"dustforge:pulverizing\",\"ingredient\":{\"item\":\"minecraft:flint\"},"
                        + "\"results\":[{\"item\":\"thermal:lead_dust\",\"count\":3}]}",
                "dustforge/recipes/tin_trace.json", "{\"type\":\"dustforge:trace\",\"ingredient\":{\"item\":\"minecraft:raw_tin\"},"
                        + "\"results\":[{\"tag\":\"forge:dusts/nickel\",\"chance\":0.5}]}"));
        // Linking is done only after the pack has been loaded into both levels.
        SERVER.link(CLIENT);
        PLAYER.link(LOCAL);
        MC = Minecraft.m_91087_();
        MC.setLevel(CLIENT, LOCAL);
    }

    private Game() {
    }

    /** Writes the files under DIR/pack/data and loads that data pack into both levels. */
    public static void pack(Map<String, String> files) {
        // Files are added or overwritten but never deleted, so pack(Map.of()) rereads the same
        // pack.
        Path data = DIR.resolve("pack/data");
        try {
            for (Map.Entry<String, String> f : files.entrySet()) {
                Path p = data.resolve(f.getKey());
                Files.createDirectories(p.getParent());
                Files.writeString(p, f.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Loads everything under DIR/pack, not just the files written in this call, into both
        // levels.
        ReloadableServerResources.load(DIR.resolve("pack"), SERVER, CLIENT);
    }

    public static Item item(String id) {
        ResourceLocation key = new ResourceLocation(id);
        // Get-or-register, so asking again for an id returns the same Item instead of failing on a
        // duplicate.
        return BuiltInRegistries.f_257033_.containsKey(key) ? BuiltInRegistries.f_257033_.m_7745_(key)
                : BuiltInRegistries.f_257033_.register(key, new Item(new Item.Properties()));
    }

    public static ItemStack stack(String id, int count) {
        return new ItemStack(item(id), count);
    }

    private static Block block(String id, Block block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
        // The matching BlockItem under the same id lets the block be placed from a stack and
        // looked up as an item.
        BuiltInRegistries.f_257033_.register(new ResourceLocation(id), new BlockItem(block, new Item.Properties()));
        return block;
    }

    /** The player stands two blocks south of pos, facing north, holding the stack, and right-clicks the top face. */
    public static void useOn(BlockPos pos, ItemStack held, boolean sneaking) {
        for (var p : new net.minecraft.world.entity.player.Player[] {PLAYER, LOCAL}) {
            // x + 0.5 and z + 2.5 put the player at the centre of the column two blocks south;
            // yRot 180 faces north, so a placed machine faces south, back toward the player.
            p.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 2.5);
            p.yRot = 180;
            p.setShiftKeyDown(sneaking);
        }
        // Only the server player's hand is set, because only the server game mode below handles
        // the click.
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit point is the centre of the top face of pos.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5),
                Direction.UP, pos, false);
        // With a block item held, the click places it; with an empty stack, the click uses the
        // block already at pos, which is how tests open the pulverizer menu.
        PLAYER.gameMode.useItemOn(PLAYER, SERVER, held, InteractionHand.MAIN_HAND, hit);
    }

    public static void clear(BlockPos pos) {
        // Flag 3 both updates neighbours and sends the change to clients.
        SERVER.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** The player places the machine at pos, as useOn does; its block entity on the server. */
    public static OrePulverizerBlockEntity place(BlockPos pos, ItemLike machine) {
        useOn(pos, new ItemStack(machine), false);
        // The cast throws if something other than a pulverizer block entity ends up at pos.
        return (OrePulverizerBlockEntity) SERVER.m_7702_(pos);
    }

    /** The light the block at pos gives, as the game's light engine asks it through Forge. */
    public static int light(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Uses the state- and position-aware getLightEmission, so a block whose light depends on
        // its state or block entity is measured as the game would measure it.
        return state.m_60734_().getLightEmission(state, level, pos);
    }

    public static void ticks(int n) {
        // Only the server level ticks; the client is never advanced here.
        for (int i = 0; i < n; i++) SERVER.tick();
    }

    /** A chest-like neighbour: one block entity with a 2-slot item handler on every side. */
    static final class Crate extends BaseEntityBlock {
        Crate() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new CrateEntity(pos, state);
        }
    }

    public static final class CrateEntity extends BlockEntity {
        /**
         * Public so tests set and read the crate's slots directly.
         */
        public final ItemStackHandler items = new ItemStackHandler(2);

        CrateEntity(BlockPos pos, BlockState state) {
            super(CRATE, pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The handler is offered on every side, including null; all other capabilities go to
            // the base class.
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : super.getCapability(cap, side);
        }
    }
}
