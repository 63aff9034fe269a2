// Stand-in host (not Minecraft): the console commands of the client: camera, drawing, skins, resource
// reload and the config screen.
package standin;

import java.util.Map;

final class ClientCommands {
    private ClientCommands() {}

    static void register(Map<String, Console.Action> actions) {
    }
}
