// Stand-in for JEI's IRecipeSlotTooltipCallback: adds lines to a slot's tooltip when it is shown.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import net.minecraft.network.chat.Component;

public interface IRecipeSlotTooltipCallback {
    void onTooltip(IRecipeSlotView view, List<Component> tooltip);
}
