// Stand-in host (not Minecraft): the console commands that change the world and the player, standing for
// what the game itself offers.
package standin;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;

final class WorldCommands {
    /** Blocks per tick on foot, as the game's walking and sprinting speeds. */
    static final double WALK = 0.21585, SPRINT = 0.2806;

    private WorldCommands() {}

    static void register(Map<String, Console.Action> actions) {
        actions.put("walk", a -> {
            ServerPlayer p = dev();
            boolean sprint = a.length > 1 && a[1].equals("sprint");
            double step = sprint ? SPRINT : WALK, yaw = Math.toRadians(p.yRot);
            p.sprinting = sprint;
            // Each step sets the position directly, with no collision, gravity or acceleration,
            // unlike movement in the game.
            for (int i = Integer.parseInt(a[0]); i > 0; i--) {
                p.setPos(p.x - Math.sin(yaw) * step, p.y, p.z + Math.cos(yaw) * step);
                Host.tick();
            }
            p.sprinting = false;
            Host.FEEDBACK.add(p.name + " is at " + p.m_20183_());
        });
        actions.put("tp", a -> dev().setPos(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2])));
        actions.put("ground", a -> world().ground = Blocks.get(a[0]).m_49966_());
        actions.put("setblock", a -> world().blocks.put(new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])), Blocks.get(a[3]).m_49966_()));
        actions.put("biome", a -> {
            String id = a[0];
            float temperature = a.length > 1 ? Float.parseFloat(a[1])
                    : id.matches(".*(snowy|frozen|ice).*") ? 0.0f : id.matches(".*(desert|badlands).*") ? 2.0f : 0.8f;
            world().biome = Level.World.biome(id, temperature, !id.matches(".*(desert|savanna|badlands).*"));
            Host.FEEDBACK.add("Biome " + world().biome.m_203543_().get().m_135782_() + " (temperature " + temperature + ")");
        });
        actions.put("weather", a -> {
            if (!a[0].matches("clear|rain|thunder")) throw new IllegalArgumentException("Unknown weather " + a[0]);
            world().raining = !a[0].equals("clear");
            world().thundering = a[0].equals("thunder");
        });
        actions.put("time", a -> world().night = a[0].equals("night"));
        actions.put("fire", a -> dev().remainingFireTicks = Integer.parseInt(a[0]));
        actions.put("freeze", a -> dev().ticksFrozen = Integer.parseInt(a[0]));
        actions.put("gamemode", a -> {
            if (!a[0].matches("survival|creative|spectator")) throw new IllegalArgumentException("Unknown game mode " + a[0]);
            dev().setGameMode(a[0]);
        });
        actions.put("give", a -> {
            // The stack replaces whatever is in the main hand, whereas the game's give command
            // adds the items to the inventory.
            dev().mainHand = new ItemStack(Item.byId(a[0]), a.length > 1 ? Integer.parseInt(a[1]) : 1);
            Host.FEEDBACK.add("Gave " + dev().mainHand.getCount() + " [" + ForgeRegistries.ITEMS.getKey(dev().mainHand.m_41720_()) + "] to " + dev().name);
        });
        actions.put("use", a -> {
            PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(dev(), dev().mainHand);
            Object item = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
            MinecraftForge.EVENT_BUS.post(event);
            // As in Forge, a cancelled event's result stands; else the item's own use runs, and
            // the stand-in items have none.
            Host.FEEDBACK.add("Used " + item + ": " + (event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS)
                    + ", " + dev().mainHand.getCount() + " left");
        });
        actions.put("damage", a -> {
            LivingEntity target = Console.target(a, 0);
            float amount = Float.parseFloat(a[1]);
            target.hurt(new DamageSource(DamageTypes.of(a.length > 2 ? a[2] : "generic")), amount);
            Host.FEEDBACK.add("Applied " + amount + " damage to " + target + " (health " + target.health + ")");
        });
    }

    /** "Dev" on the server; an error when logged out. */
    private static ServerPlayer dev() {
        Console.player();
        return Host.player;
    }

    private static Level.World world() { return Host.level.world; }
}
