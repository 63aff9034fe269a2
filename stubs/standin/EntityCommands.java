// Stand-in host (not Minecraft): console commands for what happens to an entity in the game: landing after
// a fall, and Create's fan washing it.
package standin;

import java.util.Map;

import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;

final class EntityCommands {
    private EntityCommands() {}

    static void register(Map<String, Console.Action> actions) {
        actions.put("fall", a -> Console.target(a, 1).fall(Float.parseFloat(a[0])));
        actions.put("splash", a -> AllFanProcessingTypes.SPLASHING.affectEntity(Console.target(a, 0), Host.level));
    }
}
