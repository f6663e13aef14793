// Stand-in for Forge's FluidStack: an amount (mB) of a fluid.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /**
     * Gives null for EMPTY here, where Forge gives the empty fluid; stacks carry no NBT tag, so
     * none is compared or saved.
     */
    public Fluid getFluid() { return fluid; }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public void grow(int amount) { this.amount += amount; }

    public void shrink(int amount) { this.amount -= amount; }

    public boolean isEmpty() { return fluid == null || amount <= 0; }

    public boolean isFluidEqual(FluidStack other) { return !isEmpty() && !other.isEmpty() && fluid == other.fluid; }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.putString("FluidName", isEmpty() ? "minecraft:empty" : String.valueOf(ForgeRegistries.FLUIDS.getKey(fluid)));
        nbt.putInt("Amount", getAmount());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.contains("FluidName")) return EMPTY;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(nbt.getString("FluidName")));
        return fluid == null ? EMPTY : new FluidStack(fluid, nbt.getInt("Amount"));
    }

    @Override public String toString() { return getAmount() + " mB " + ForgeRegistries.FLUIDS.getKey(fluid); }
}
