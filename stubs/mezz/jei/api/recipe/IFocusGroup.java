// Stand-in for JEI 11's IFocusGroup.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() { };
}
