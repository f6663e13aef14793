// Stand-in for Forge's ForgeSlider: a slider between a minimum and a maximum.
package net.minecraftforge.client.gui.widget;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class ForgeSlider extends AbstractSliderButton {
    protected final double minValue;
    protected final double maxValue;

    public ForgeSlider(int x, int y, int width, int height, Component prefix, Component suffix,
                       double minValue, double maxValue, double currentValue, boolean drawString) {
        // The start value is neither snapped nor clamped to 0..1 here, unlike Forge.
        super(x, y, width, height, prefix, (currentValue - minValue) / (maxValue - minValue));
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getValue() { return value * (maxValue - minValue) + minValue; }

    public int getValueInt() { return (int) Math.round(getValue()); }
}
