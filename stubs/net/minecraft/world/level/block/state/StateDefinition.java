// Stand-in for Minecraft's StateDefinition: the properties a block's states carry.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Supplier<S> any;

    private StateDefinition(Supplier<S> any) {
        this.any = any;
    }

    /**
     * Each call makes a new state with no property values, unlike Minecraft's single fully valued
     * one.
     */
    public S m_61090_() { return any.get(); }

    public static class Builder<O, S> {
        private final Set<Property<?>> properties = new LinkedHashSet<>();

        public Builder<O, S> m_61104_(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create(java.util.function.Function<Set<Property<?>>, S> factory) {
            Set<Property<?>> fixed = Set.copyOf(properties);
            return new StateDefinition<>(() -> factory.apply(fixed));
        }
    }
}
