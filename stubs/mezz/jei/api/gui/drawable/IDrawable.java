// Stand-in for JEI's IDrawable: something of a fixed size JEI draws (backgrounds, icons).
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();
    int getHeight();
}
