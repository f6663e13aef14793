// Stand-in for IC2's API: an item that holds EU.
package ic2.api.items.electric;

import net.minecraft.world.item.ItemStack;

public interface IElectricItem {
    int getCapacity(ItemStack stack);

    int getTier(ItemStack stack);

    int getTransferLimit(ItemStack stack);
}
