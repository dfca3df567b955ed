/*
 * Entry point of the dustforge mod. The constructor attaches every deferred register (blocks,
 * items, block entities, menus, recipe types and serializers, tabs) to the mod event bus and
 * registers the common config spec. Three nested subscribers then handle later events. On the mod
 * bus, an IMC message goes to The One Probe only when that mod is loaded. On the Forge bus, tag
 * reloads, and on the client also recipe syncs, clear DustResolver's caches. The end of each
 * client tick advances ProspectorClient.
 */
package com.rennono.dustforge;

import com.rennono.dustforge.client.ProspectorClient;
import com.rennono.dustforge.compat.top.TOPCompat;
import com.rennono.dustforge.registry.ModBlockEntities;
import com.rennono.dustforge.registry.ModBlocks;
import com.rennono.dustforge.registry.ModItems;
import com.rennono.dustforge.registry.ModMenus;
import com.rennono.dustforge.registry.ModRecipes;
import com.rennono.dustforge.registry.ModTabs;
import com.rennono.dustforge.util.DustResolver;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("dustforge")
public class Dustforge {
    public Dustforge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // A deferred register contributes entries only once it is attached to the mod bus, and
        // that has to happen before the registry events fire, so all seven are attached here in
        // the constructor.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModTabs.TABS.register(modBus);
        // COMMON type, so the spec is saved to config/dustforge-common.toml, the file the tests
        // read and edit.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    @Mod.EventBusSubscriber(modid = "dustforge", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void enqueueImc(InterModEnqueueEvent event) {
            // Without theoneprobe loaded no message is queued and TOPCompat is not referenced.
            if (ModList.get().isLoaded("theoneprobe")) {
                InterModComms.sendTo("theoneprobe", "getTheOneProbe", TOPCompat.GetTheOneProbe::new);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "dustforge")
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onTagsUpdated(TagsUpdatedEvent event) {
            // Runs on every tag reload, so dust lookups cached against the old tags are dropped.
            DustResolver.clearCaches();
        }
    }

    @Mod.EventBusSubscriber(modid = "dustforge", value = Dist.CLIENT)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void onRecipesUpdated(RecipesUpdatedEvent event) {
            // Client only: the recipe sync from the server also invalidates the cached dust
            // lookups.
            DustResolver.clearCaches();
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Filtering on END makes the prospector's client update run once per tick instead of
            // twice.
            if (event.phase == TickEvent.Phase.END) ProspectorClient.tick(Minecraft.m_91087_());
        }
    }
}
