// Stand-in for Forge's FluidTank: one tank of one fluid up to a capacity, taking only the fluids its
// validator accepts.
package net.minecraftforge.fluids.capability.templates;

import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;
    protected Predicate<FluidStack> validator;

    public FluidTank(int capacity) { this(capacity, e -> true); }

    public FluidTank(int capacity, Predicate<FluidStack> validator) {
        this.capacity = capacity;
        this.validator = validator;
    }

    public int getFluidAmount() { return fluid.getAmount(); }
    public int getSpace() { return Math.max(0, capacity - fluid.getAmount()); }
    public void setFluid(FluidStack stack) { this.fluid = stack; }

    public boolean isFluidValid(FluidStack stack) { return validator.test(stack); }

    @Override public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource)) return 0;
        if (!fluid.isEmpty() && !fluid.isFluidEqual(resource)) return 0;
        int filled = Math.min(getSpace(), resource.getAmount());
        if (action.execute() && filled > 0) {
            // Builds the stored stack from the fluid alone, so any tag on the resource is lost,
            // whereas Forge's FluidTank copies the resource with its tag.
            if (fluid.isEmpty()) fluid = new FluidStack(resource.getFluid(), filled); else fluid.grow(filled);
            onContentsChanged();
        }
        return filled;
    }

    @Override public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !resource.isFluidEqual(fluid)) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.min(maxDrain, fluid.getAmount());
        if (drained <= 0) return FluidStack.EMPTY;
        // Also leaves out the stored stack's tag, which Forge's drained stack keeps.
        FluidStack out = new FluidStack(fluid.getFluid(), drained);
        if (action.execute()) {
            fluid.shrink(drained);
            if (fluid.getAmount() <= 0) fluid = FluidStack.EMPTY;
            onContentsChanged();
        }
        return out;
    }

    protected void onContentsChanged() { }

    public FluidTank readFromNBT(CompoundTag nbt) {
        setFluid(FluidStack.loadFluidStackFromNBT(nbt));
        return this;
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        fluid.writeToNBT(nbt);
        return nbt;
    }
}
