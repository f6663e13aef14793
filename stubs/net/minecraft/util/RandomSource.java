// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Only nextFloat, drawn from java.util.Random.
 */
public interface RandomSource {
    float nextFloat();

    static RandomSource m_216327_() {
        Random random = new Random();
        return random::nextFloat;
    }
}
