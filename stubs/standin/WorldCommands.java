// Stand-in host (not Minecraft): the console commands that change the world and the player, standing for
// what the game itself offers.
package standin;

import java.util.Map;

final class WorldCommands {
    private WorldCommands() {}

    static void register(Map<String, Console.Action> actions) {
    }
}
