// Stand-in host (not Minecraft): collects what a console line caused (sounds, particles, packets,
// draws) so that the console can print it after the line.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Report {
    private static final Map<String, Integer> COUNTS = new LinkedHashMap<>();
    private static final List<String> LINES = new ArrayList<>();

    private Report() {}

    /** Counts one occurrence of a thing that happened, e.g. "sound minecraft:entity.generic.splash". */
    public static synchronized void count(String what) {
        COUNTS.merge(what, 1, Integer::sum);
    }

    /** Adds a line printed as it is, e.g. one draw call. */
    public static synchronized void line(String line) {
        LINES.add(line);
    }

    /** Returns what was collected since the last call, one line each, and forgets it. */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(LINES);
        COUNTS.forEach((what, n) -> out.add(what + (n > 1 ? " x" + n : "")));
        LINES.clear();
        COUNTS.clear();
        return out;
    }
}
