// Stand-in for IC2's ElectricItem.MANAGER: discharges and reads the charge of IC2 electric items,
// whose charge lives on the stack's "charge" tag; any other stack is refused with an exception.
package ic2.api.items.electric;

import net.minecraft.world.item.ItemStack;

public class ElectricItem {
    public static final Manager MANAGER = new Manager();

    public static class Manager {
        private static IElectricItem electric(ItemStack stack) {
            if (stack.getItem() instanceof IElectricItem item) return item;
            throw new IllegalArgumentException("Not an IC2 electric item: " + stack);
        }

        public int getCapacity(ItemStack stack) { return electric(stack).getCapacity(stack); }

        public int getCharge(ItemStack stack) {
            electric(stack);
            return stack.getTag() == null ? 0 : stack.getTag().getInt("charge");
        }

        public int charge(ItemStack stack, int amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
            IElectricItem item = electric(stack);
            if (item.getTier(stack) > tier) return 0;
            if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
            int charged = Math.max(0, Math.min(amount, item.getCapacity(stack) - getCharge(stack)));
            if (!simulate) stack.getOrCreateTag().putInt("charge", getCharge(stack) + charged);
            return charged;
        }

        public int discharge(ItemStack stack, int amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
            IElectricItem item = electric(stack);
            if (item.getTier(stack) > tier) return 0;
            if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
            int discharged = Math.max(0, Math.min(amount, getCharge(stack)));
            if (!simulate) stack.getOrCreateTag().putInt("charge", getCharge(stack) - discharged);
            return discharged;
        }
    }
}
