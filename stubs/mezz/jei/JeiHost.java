// Stand-in for JEI's runtime: finds @JeiPlugin classes, keeps what they register and lays out and draws recipes.
package mezz.jei;

import java.awt.image.BufferedImage;
import java.util.*;
import mezz.jei.api.*;
import mezz.jei.api.gui.builder.*;
import mezz.jei.api.gui.drawable.*;
import mezz.jei.api.gui.ingredient.*;
import mezz.jei.api.helpers.*;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.*;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

public class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    public JeiHost() throws ReflectiveOperationException {
        for (Class<?> c : ModLoader.scannedClasses())
            if (c.isAnnotationPresent(JeiPlugin.class)) plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
    }

    /** Rebuilds everything, as JEI does once the client has recipes and tags: each phase runs over all plug-ins. */
    public void reload() {
        categories.clear(); recipes.clear(); catalysts.clear();
        // Only these three phases run here, while JEI's own runtime also calls plug-ins' other
        // registration methods, such as subtypes and GUI handlers.
        plugins.forEach(p -> p.registerCategories(this));
        plugins.forEach(p -> p.registerRecipes(this));
        plugins.forEach(p -> p.registerRecipeCatalysts(this));
    }

    public IJeiHelpers getJeiHelpers() { return this; }
    public IGuiHelper getGuiHelper() { return this; }
    public void addRecipeCategories(IRecipeCategory<?>... cs) {
        for (IRecipeCategory<?> c : cs)
            if (categories.putIfAbsent(c.getRecipeType(), c) != null) throw new IllegalArgumentException("duplicate category " + c.getRecipeType());
    }
    public <T> void addRecipes(RecipeType<T> type, List<T> rs) { recipes.computeIfAbsent(type, k -> new ArrayList<>()).addAll(rs); }
    public void addRecipeCatalyst(ItemStack stack, RecipeType<?>... types) {
        for (RecipeType<?> t : types) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(stack);
    }
    public IDrawableStatic createBlankDrawable(int w, int h) { return new Drawable(w, h, null); }
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V v) { return new Drawable(16, 16, v); }

    /** Lays out recipe {@code index} of {@code type} and draws it into an image of the background's size. */
    @SuppressWarnings("unchecked")
    public <T> Layout show(RecipeType<T> type, int index) {
        IRecipeCategory<T> cat = (IRecipeCategory<T>) categories.get(type);
        T recipe = (T) recipes.get(type).get(index);
        Layout l = new Layout();
        // Gets an empty focus group, so a category never sees a looked-up ingredient, while JEI
        // passes the player's current focuses.
        cat.setRecipe(l, recipe, new IFocusGroup() {});
        l.image = new BufferedImage(cat.getBackground().getWidth(), cat.getBackground().getHeight(), BufferedImage.TYPE_INT_ARGB);
        l.graphics = new GuiGraphics(Minecraft.m_91087_(), l.image);
        cat.draw(recipe, l, l.graphics, -1, -1);
        // Only each slot's first stack is drawn, after the category's own drawing, while JEI
        // cycles through a slot's stacks over time.
        for (Slot s : l.slots) if (!s.stacks.isEmpty()) l.graphics.m_280480_(s.stacks.get(0), s.x, s.y);
        return l;
    }

    public record Drawable(int getWidth, int getHeight, Object ingredient) implements IDrawableStatic {}

    public static class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();
        public BufferedImage image;
        public GuiGraphics graphics;
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot s = new Slot(role, x, y);
            slots.add(s);
            return s;
        }
    }

    public static class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final List<ItemStack> stacks = new ArrayList<>();
        public final List<IRecipeSlotTooltipCallback> callbacks = new ArrayList<>();
        Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> l) { stacks.addAll(l); return this; }
        public IRecipeSlotBuilder addTooltipCallback(IRecipeSlotTooltipCallback c) { callbacks.add(c); return this; }

        /** The hover tooltip: the shown (first) stack's lines, then each callback's additions; none for an empty slot. */
        public List<Component> tooltip() {
            List<Component> t = new ArrayList<>();
            if (stacks.isEmpty()) return t;
            t.addAll(stacks.get(0).getTooltipLines(Minecraft.m_91087_().f_91073_));
            for (IRecipeSlotTooltipCallback c : callbacks) c.onTooltip(this, t);
            return t;
        }
    }
}
