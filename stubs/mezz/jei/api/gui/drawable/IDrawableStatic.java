// Stand-in for JEI's IDrawableStatic: a drawable that never animates.
package mezz.jei.api.gui.drawable;

public interface IDrawableStatic extends IDrawable {}
