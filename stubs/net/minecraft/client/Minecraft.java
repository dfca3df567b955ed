// Stand-in for Minecraft 1.20.1's Minecraft: the client singleton (player, level, font, screen, resources, models) and the host's client loop: ticks, frames, input.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;

public class Minecraft {
    private static Minecraft instance;
    /** Host: listeners registered through RegisterClientReloadListenersEvent. */
    public static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    /** Host: open screen, GUI size, mouse position, frame partial tick, forced pause, this frame's block entity buffers. */
    public Screen screen;
    public int guiWidth = 427, guiHeight = 240;
    public double mouseX, mouseY;
    public float partialTick;
    public boolean forcePause;
    public final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final ResourceManager resources = ResourceManager.classpath();
    private final ModelManager models = new ModelManager();
    private final BlockRenderDispatcher blocks = new BlockRenderDispatcher();
    private final ForgeGui gui = new ForgeGui();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public static Minecraft m_91087_() { return instance == null ? init() : instance; }

    /** Host: a fresh client without level or screen (registered renderers, overlays, models and listeners stay). */
    public static Minecraft init() { return instance = new Minecraft(); }

    public ResourceManager m_91098_() { return resources; }

    public ModelManager m_91304_() { return models; }

    public BlockRenderDispatcher m_91289_() { return blocks; }

    public boolean m_91104_() { return forcePause || screen != null && screen.m_7043_(); }

    /** setScreen: the new screen is sized and initialised; null closes the screen and the open menu. */
    public void m_91152_(Screen s) {
        if (s == null && f_91074_ != null) f_91074_.closeContainer();
        screen = s;
        if (s != null) s.init(this, guiWidth, guiHeight);
    }

    /** Host: the client's level and player (null to leave the world); the game mode sends as this player. */
    public void setLevel(ClientLevel level, LocalPlayer player) {
        f_91073_ = level;
        f_91074_ = player;
        f_91072_ = player == null ? null : new MultiPlayerGameMode(player);
        if (player == null) screen = null;
    }

    /** Host: the server opened a menu: build the client menu from its type and buffer, then its registered screen. */
    public void openMenu(MenuType<?> type, int id, Component title, FriendlyByteBuf buf) {
        AbstractContainerMenu menu = type.create(id, f_91074_.m_150109_(), buf);
        Screen s = MenuScreens.create(type, menu, f_91074_.m_150109_(), title);
        if (s == null) return;
        f_91074_.containerMenu = menu;
        m_91152_(s);
    }

    /** Host: one client tick: ClientTickEvent START, the level's tick (unless paused), END. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null && !m_91104_()) f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: resource reload: every registered ResourceManagerReloadListener. */
    public void reloadResources() {
        // Minecraft's own text for the key its container screens use, then every loaded mod's assets/<id>/lang/en_us.json
        Map<String, String> texts = new HashMap<>(Map.of("container.inventory", "Inventory"));
        for (String id : ModList.get().modIds())
            resources.m_213713_(new ResourceLocation(id, "lang/en_us.json")).ifPresent(r -> {
                try (Reader in = new InputStreamReader(r.m_215507_(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        Language.load(texts);
        for (PreparableReloadListener l : RELOAD_LISTENERS) if (l instanceof ResourceManagerReloadListener r) r.m_6213_(resources);
    }

    /**
     * Host: one frame into a new guiWidth x guiHeight image: with a world, the level stages (block entities
     * within 64 blocks before AFTER_BLOCK_ENTITIES), animation ticks of the blocks within 16, the HUD overlays;
     * then the open screen. Returns the GuiGraphics (image and texts).
     */
    public GuiGraphics renderFrame() {
        blocks.m_110937_().draws.clear();
        buffers.buffers.clear();
        Tesselator.m_85913_().drawn.clear();
        GuiGraphics g = new GuiGraphics(this, new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_ARGB));
        g.m_280509_(0, 0, guiWidth, guiHeight, 0xFF404850);
        if (f_91073_ != null && f_91074_ != null) {
            renderLevel();
            gui.render(g, partialTick, guiWidth, guiHeight);
        }
        if (screen != null) screen.renderWithTooltip(g, (int) mouseX, (int) mouseY, partialTick);
        return g;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderLevel() {
        ClientLevel level = f_91073_;
        Vec3 eye = new Vec3(f_91074_.m_20185_(), f_91074_.m_20188_(), f_91074_.m_20189_());
        Camera camera = new Camera(eye);
        PoseStack ps = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                for (BlockEntity be : level.blockEntities()) {
                    BlockPos p = be.m_58899_();
                    BlockEntityRendererProvider provider = BlockEntityRenderers.PROVIDERS.get(be.m_58903_());
                    if (provider == null || p.m_203198_(eye.f_82479_, eye.f_82480_, eye.f_82481_) > 64 * 64) continue;
                    BlockEntityRenderer r = renderers.computeIfAbsent(be.m_58903_(), t -> provider.create(new BlockEntityRendererProvider.Context()));
                    ps.m_85836_();
                    ps.m_85837_(p.m_123341_() - eye.f_82479_, p.m_123342_() - eye.f_82480_, p.m_123343_() - eye.f_82481_);
                    r.m_6922_(be, partialTick, ps, buffers, LevelRenderer.m_109541_(level, p), 0xA0000);
                    ps.m_85849_();
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, ps, camera));
        }
        BlockPos c = f_91074_.m_20183_();
        RandomSource random = level.m_213780_();
        for (int x = -16; x <= 16; x++) for (int y = -16; y <= 16; y++) for (int z = -16; z <= 16; z++) {
            BlockPos p = new BlockPos(c.m_123341_() + x, c.m_123342_() + y, c.m_123343_() + z);
            BlockState s = level.m_8055_(p);
            if (!s.isAir()) s.m_60734_().m_214162_(s, level, p, random);
        }
    }

    /** Host: a mouse click (button 0 = left) at GUI coordinates, to the open screen. */
    public boolean click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        return screen != null && screen.m_6375_(x, y, button);
    }

    /** Host: a mouse wheel step at GUI coordinates (positive = up). */
    public boolean scroll(double x, double y, double delta) { return screen != null && screen.m_6050_(x, y, delta); }

    /** Host: typed text, character by character, to the open screen. */
    public void type(String text) {
        for (char ch : text.toCharArray()) if (screen != null) screen.charTyped(ch);
    }

    /** Host: a key press (GLFW key code, e.g. 256 Escape, 259 Backspace) to the open screen. */
    public boolean key(int key) { return screen != null && screen.keyPressed(key); }
}
