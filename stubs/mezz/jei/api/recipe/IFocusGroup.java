// Stand-in for JEI's IFocusGroup: what the player looked up, handed to setRecipe.
package mezz.jei.api.recipe;

public interface IFocusGroup {}
