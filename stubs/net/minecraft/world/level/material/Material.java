// Stand-in for Minecraft's Material.
package net.minecraft.world.level.material;

/**
 * Carries no properties, unlike Minecraft's materials.
 */
public class Material {
    public static final Material AIR = new Material();
    public static final Material f_76279_ = new Material();
    public static final Material f_76305_ = new Material();
}
