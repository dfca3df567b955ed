package com.rennono.dustforge.compat.jei;

import com.rennono.dustforge.Config;
import com.rennono.dustforge.registry.ModItems;
import com.rennono.dustforge.util.DustResolver;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Dynamic "pulverizing" recipe view. Rows are built from live data
 * supplied by DustResolver.
 */
public class PulverizingCategory implements IRecipeCategory<DustResolver.Display> {

    /**
     * This type is shared by getRecipeType(), recipe registration and the catalysts.
     */
    public static final RecipeType<DustResolver.Display> TYPE =
            RecipeType.create("dustforge", "pulverizing", DustResolver.Display.class);

    /**
     * The blank background fixes a 190×78 area, and every slot and label must fit inside it.
     */
    private static final int WIDTH = 190;
    private static final int HEIGHT = 78;
    private static final int TEXT = 0xFF404040;
    private static final int ACCENT = 0xFFE08A2E;

    // Trace slot column layout, shared by setRecipe() and draw() so the
    // labels line up with the slots.
    private static final int TRACE_X = 112;
    /**
     * With three traces the slots sit at x 112, 136 and 160; the last ends at 176, still inside
     * WIDTH.
     */
    private static final int TRACE_STEP = 24;
    /** At most this many trace slots are shown. */
    private static final int MAX_TRACES = 3;

    private final IDrawable background;
    private final IDrawable icon;

    public PulverizingCategory(IGuiHelper guiHelper) {
        // The background is blank, so every visual comes from draw().
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                new ItemStack(ModItems.ORE_PULVERIZER.get()));
    }

    @Override
    public RecipeType<DustResolver.Display> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.m_237115_("jei.dustforge.category");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, DustResolver.Display recipe, IFocusGroup focuses) {
        // Slot positions must match the arrow drawn in draw().
        builder.addSlot(RecipeIngredientRole.INPUT, 8, 8)
                .addItemStacks(recipe.inputs());

        // Every dust variant is listed in the output slot; the tooltip notes
        // how many there are.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 70, 8)
                .addItemStacks(recipe.outputs())
                .addTooltipCallback((view, tooltip) -> {
                    // The count is the number of output stacks listed in this slot.
                    tooltip.add(Component.m_237110_("jei.dustforge.tooltip.variants", recipe.outputs().size()));
                    tooltip.add(Component.m_237115_("jei.dustforge.tooltip.pick_variant"));
                });

        // Only the first MAX_TRACES traces get a slot.
        List<DustResolver.TraceInfo> traces = recipe.traces();
        // Traces past MAX_TRACES get neither a slot nor a label, because draw() uses the same
        // bound.
        for (int i = 0; i < traces.size() && i < MAX_TRACES; i++) {
            DustResolver.TraceInfo trace = traces.get(i);
            builder.addSlot(RecipeIngredientRole.OUTPUT, TRACE_X + i * TRACE_STEP, 8)
                    .addItemStacks(trace.stacks())
                    .addTooltipCallback((view, tooltip) -> tooltip.add(Component.m_237110_("jei.dustforge.tooltip.trace",
                            percent(trace.chance()))));
        }
    }

    // Effective chance with the config multiplier applied, capped at 100%.
    private static String percent(float baseChance) {
        // Examples: 0.05 × 3 gives "15%", 0.02 × 1 gives "2.0%", and 0.5 × 4 is capped to "100%".
        // Below 10% one decimal is kept. Locale.ROOT keeps the decimal point a dot.
        double chance = Math.min(1.0, baseChance * Config.traceMultiplier()) * 100.0;
        return String.format(Locale.ROOT, chance >= 10.0 ? "%.0f%%" : "%.1f%%", chance);
    }

    @Override
    public void draw(DustResolver.Display recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;

        // Arrow between the input and output slots.
        g.m_280509_(32, 15, 62, 17, ACCENT);
        g.m_280509_(58, 12, 60, 20, ACCENT);
        g.m_280509_(60, 13, 62, 19, ACCENT);

        // Trace title above the trace slots, each chance centered below its slot.
        List<DustResolver.TraceInfo> traces = recipe.traces();
        if (!traces.isEmpty()) {
            g.m_280614_(font, Component.m_237115_("jei.dustforge.info.trace_title"), TRACE_X, 0, TEXT, false);
            for (int i = 0; i < traces.size() && i < MAX_TRACES; i++) {
                String label = percent(traces.get(i).chance());
                // Centres the label on the 16-pixel slot, so a 12-pixel label starts 2 pixels in.
                // A label wider than 16 shifts left of the slot.
                int cx = TRACE_X + i * TRACE_STEP + (16 - font.m_92895_(label)) / 2;
                // y 27 sits just below the slots, which span y 8 to 24.
                g.m_280056_(font, label, cx, 27, TEXT, false);
            }
        }

        // Yield, byproduct chance and luck notes from the current config.
        double bonus = Math.min(1.0, Config.byproductChance()) * 100.0;
        g.m_280614_(font, Component.m_237110_("jei.dustforge.info.yield", Config.baseOutput()),
                6, 44, TEXT, false);
        g.m_280614_(font, Component.m_237110_("jei.dustforge.info.bonus",
                String.format(Locale.ROOT, "%.1f%%", bonus)), 6, 55, TEXT, false);
        g.m_280614_(font, Component.m_237115_("jei.dustforge.info.luck"), 6, 66, TEXT, false);
    }
}
