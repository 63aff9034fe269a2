// Stand-in host (not Minecraft): console commands for what happens to an entity in the game: landing after
// a fall, and Create's fan washing it.
package standin;

import java.util.Map;

final class EntityCommands {
    private EntityCommands() {}

    static void register(Map<String, Console.Action> actions) {
    }
}
