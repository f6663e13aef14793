// Stand-in for JEI 11's IDrawableStatic.
package mezz.jei.api.gui.drawable;

public interface IDrawableStatic extends IDrawable {
}
