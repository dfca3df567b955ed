/*
 * Wires up the client side of the pulverizer on the mod event bus. It binds the menu type to
 * OrePulverizerScreen, registers the extra models and the block entity renderer from
 * OrePulverizerRenderer, and adds the prospector_hud overlay above all others. It also hooks
 * DustColors into resource reloading.
 */
package com.rennono.dustforge.client;

import com.rennono.dustforge.registry.ModBlockEntities;
import com.rennono.dustforge.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "dustforge", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Holds only static event handlers, so construction is blocked.
     */
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen binding to the main thread instead of running it during
        // parallel setup.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.ORE_PULVERIZER.get(), OrePulverizerScreen::new));
    }

    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Each model in OrePulverizerRenderer.MODELS is registered here so that it gets loaded
        // alongside the normal block models for the renderer to use.
        OrePulverizerRenderer.MODELS.forEach(event::register);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.ORE_PULVERIZER.get(), OrePulverizerRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("prospector_hud", ProspectorHud::render);
    }

    // Cached dust colors depend on textures, so drop them on resource reload
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> DustColors.clear());
    }
}
