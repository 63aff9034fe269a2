// Stand-in host (not Minecraft): the console a person plays from. Each line is typed as by "Dev" in chat
// (a /weathering command) or is one of the host's own commands, which stand for what the game offers;
// after each line it prints the chat feedback and what the line caused.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.addon.ExampleAddon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class Console {
    @FunctionalInterface
    public interface Action {
        void run(String[] args) throws Exception;
    }

    public static final Map<String, Action> ACTIONS = new LinkedHashMap<>();

    static {
        ACTIONS.put("tick", a -> {
            int n = a.length > 0 ? Integer.parseInt(a[0]) : 1;
            for (int i = 0; i < n; i++) Host.tick();
        });
        ACTIONS.put("console", a -> Host.FEEDBACK.add("(returned " + Host.command(String.join(" ", a), true) + ")"));
        ACTIONS.put("op", a -> Host.permissionLevel = 2);
        ACTIONS.put("deop", a -> Host.permissionLevel = 0);
        ACTIONS.put("login", a -> Host.login());
        ACTIONS.put("logout", a -> Host.logout());
        ACTIONS.put("kill", a -> player().health = 0);
        ACTIONS.put("respawn", a -> {
            player();
            Host.respawn(a.length > 0 && a[0].equals("end"));
        });
        ACTIONS.put("summon", a -> {
            EntityType<?> type = EntityType.byName(a[0]);
            if (type == null || type == EntityType.PLAYER) throw new IllegalArgumentException("Unknown mob " + a[0]);
            LivingEntity p = player();
            // The game's /summon defaults to the caller's position and takes ~ coordinates; this
            // uses two blocks along x unless three plain numbers are given.
            double x = a.length > 3 ? Double.parseDouble(a[1]) : p.x + 2;
            double y = a.length > 3 ? Double.parseDouble(a[2]) : p.y;
            double z = a.length > 3 ? Double.parseDouble(a[3]) : p.z;
            Host.FEEDBACK.add("Summoned " + Host.summon(type, x, y, z));
        });
        ACTIONS.put("effect", a -> {
            if (a.length == 0) throw new IllegalArgumentException("Usage: effect <intensity> [id]");
            ExampleAddon.setIntensity(target(a, 1), Float.parseFloat(a[0]));
        });
        WorldCommands.register(ACTIONS);
        ClientCommands.register(ACTIONS);
        EntityCommands.register(ACTIONS);
    }

    private Console() {}

    static LivingEntity player() {
        if (Host.player == null) throw new IllegalStateException("Dev is logged out");
        return Host.player;
    }

    /** The entity whose id is args[index], or Dev when there is no such argument. */
    public static LivingEntity target(String[] args, int index) {
        // Only @s is read as a selector; any other target must be a numeric entity id, which the
        // game's commands do not take.
        if (args.length <= index || args[index].equals("@s")) return player();
        Entity entity = Host.level.m_6815_(Integer.parseInt(args[index]));
        if (!(entity instanceof LivingEntity living)) throw new IllegalArgumentException("No living entity #" + args[index]);
        return living;
    }

    /** Runs one line and returns what it printed: chat feedback first, then what it caused. */
    public static List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) return out;
        Action action = ACTIONS.get(words[0]);
        try {
            if (action != null) action.run(Arrays.copyOfRange(words, 1, words.length));
            else {
                player();
                // The game sends a line without a slash as chat; here any line that is not a host
                // command runs as a command.
                Host.command(line.trim(), false);
            }
        } catch (Exception e) {
            out.add("Error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        for (String feedback : Host.FEEDBACK) out.add("[chat] " + feedback);
        Host.FEEDBACK.clear();
        out.addAll(Report.drain());
        return out;
    }

    public static void main(String[] args) throws Exception {
        Host.start();
        Report.drain();
        System.out.println("Ready: " + Host.PLAYER_NAME + " is in the world. Type a command, e.g. weathering dirt, then render.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            for (String out : run(line)) System.out.println("  " + out);
        }
    }
}
