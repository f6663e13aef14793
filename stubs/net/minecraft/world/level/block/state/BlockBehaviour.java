// Stand-in for Minecraft's BlockBehaviour and its Properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.Material;

public abstract class BlockBehaviour {
    /**
     * The properties are dropped here, unlike Minecraft, which keeps them for strength, collision
     * and the like.
     */
    protected BlockBehaviour(Properties properties) { }

    public static class Properties {
        private Properties() { }

        public static Properties m_60939_(Material material) { return new Properties(); }

        public Properties m_60910_() { return this; }
        public Properties m_60913_(float destroyTime, float resistance) {
            return this;
        }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60999_() { return this; }
        public Properties m_222994_() { return this; }
    }
}
