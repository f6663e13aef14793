// Part of the stand-in host: what the stand-in renderer was asked to draw, in screen
// coordinates, so that a run can read what a screen or a JEI page shows.
package standin;

import java.util.ArrayList;
import java.util.List;

public class Drawn {
    public record Draw(String kind, String text, int x, int y, int width, int height, int color) {
        @Override public String toString() { return kind + " " + (text == null ? "" : "\"" + text + "\" ") + "@" + x + "," + y; }
    }

    private static final List<Draw> DRAWS = new ArrayList<>();

    public static void add(String kind, String text, int x, int y, int width, int height, int color) {
        DRAWS.add(new Draw(kind, text, x, y, width, height, color));
    }

    public static List<Draw> all() { return List.copyOf(DRAWS); }

    public static void clear() { DRAWS.clear(); }
}
