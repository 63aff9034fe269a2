// Stand-in host (not Minecraft or Forge): the integrated server with one level and the player "Dev", the
// client that mirrors it, and the game's start-up, login, tick and respawn flow, posting Forge's events
// where the game posts them.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    public static final String PLAYER_NAME = "Dev";

    public static ServerLevel level;
    public static ServerPlayer player;
    public static int permissionLevel = 2;
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    public static final Map<String, LivingEntityRenderer<?, ?>> SKIN_RENDERERS = new LinkedHashMap<>();
    public static final Map<EntityType<?>, LivingEntityRenderer<?, ?>> RENDERERS = new LinkedHashMap<>();
    public static final List<String> FEEDBACK = new ArrayList<>();
    private static boolean started;

    private Host() {}

    /** Starts the game once per JVM: loads the mod, starts the client and the server, and logs "Dev" in. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        ModLoader.load();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Minecraft mc = Minecraft.m_91087_();
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterClientReloadListenersEvent(RELOAD_LISTENERS));
        modBus.post(new FMLClientSetupEvent());
        reloadResources();

        Level.World world = new Level.World();
        level = new ServerLevel(world);
        ServerLifecycleHooks.setCurrentServer(new MinecraftServer(List.of(level)));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
        mc.f_91073_ = new ClientLevel(world);
        login();
    }

    /** The game's resource reload: the language, every reload listener, the particle sprites, then new entity renderers. */
    public static void reloadResources() {
        PackResources resources = new PackResources();
        Language.getInstance().load(resources.translations("en_us"));
        Minecraft.m_91087_().particleEngine.reload(resources);
        for (PreparableReloadListener listener : RELOAD_LISTENERS) listener.reload(resources);
        SKIN_RENDERERS.clear();
        SKIN_RENDERERS.put("default", new PlayerRenderer());
        SKIN_RENDERERS.put("slim", new PlayerRenderer());
        RENDERERS.clear();
        RENDERERS.put(EntityType.f_20501_, new ZombieRenderer());
        RENDERERS.put(EntityType.f_20458_, new HuskRenderer());
        FMLJavaModLoadingContext.get().getModEventBus().post(new EntityRenderersEvent.AddLayers(SKIN_RENDERERS, RENDERERS));
    }

    /** "Dev" joins: the server player enters the level, the client gets its copy, then the login event. */
    public static void login() {
        if (player != null) return;
        player = new ServerPlayer(level, PLAYER_NAME);
        player.setPos(0.5, 64, 0.5);
        level.addFreshEntity(player);
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = new LocalPlayer(mc.f_91073_, PLAYER_NAME);
        local.copyIdentity(player);
        mc.f_91074_ = local;
        mirror(player, local);
        mc.f_91073_.addEntity(local);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (Entity entity : level.entities()) {
            if (entity != player) startTracking(entity);
        }
    }

    /** "Dev" leaves: the logout event, then the player and the client's world are gone. */
    public static void logout() {
        if (player == null) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        level.removeEntity(player);
        Minecraft mc = Minecraft.m_91087_();
        for (Entity entity : mc.f_91073_.entities()) mc.f_91073_.removeEntity(entity.m_19879_());
        mc.f_91074_ = null;
        player = null;
    }

    /** A respawn makes a new player entity (same UUID), as the game does, then fires the respawn event. */
    public static void respawn(boolean endConquered) {
        ServerPlayer old = player;
        level.removeEntity(old);
        Minecraft.m_91087_().f_91073_.removeEntity(old.m_19879_());
        player = new ServerPlayer(level, PLAYER_NAME);
        player.copyIdentity(old);
        player.setPos(0.5, 64, 0.5);
        player.setGameMode(old.gameMode);
        level.addFreshEntity(player);
        LocalPlayer local = new LocalPlayer(Minecraft.m_91087_().f_91073_, PLAYER_NAME);
        local.copyIdentity(player);
        local.skinTexture = Minecraft.m_91087_().f_91074_.skinTexture;
        local.modelName = Minecraft.m_91087_().f_91074_.modelName;
        Minecraft.m_91087_().f_91074_ = local;
        mirror(player, local);
        Minecraft.m_91087_().f_91073_.addEntity(local);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
    }

    /** Adds a mob to the server level; a logged-in client gets its copy and the player starts tracking it. */
    public static LivingEntity summon(EntityType<?> type, double x, double y, double z) {
        LivingEntity entity = (LivingEntity) type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        if (player != null) startTracking(entity);
        return entity;
    }

    private static void startTracking(Entity entity) {
        Entity copy = entity.type.create(Minecraft.m_91087_().f_91073_);
        copy.copyIdentity(entity);
        mirror(entity, copy);
        Minecraft.m_91087_().f_91073_.addEntity(copy);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
    }

    /** Copies what the game sends clients about an entity: position, rotation, health and entity flags. */
    public static void mirror(Entity from, Entity to) {
        to.f_19854_ = to.x;
        to.f_19855_ = to.y;
        to.f_19856_ = to.z;
        to.setPos(from.x, from.y, from.z);
        to.yRot = from.yRot;
        to.f_19797_ = from.f_19797_;
        to.sprinting = from.sprinting;
        to.remainingFireTicks = from.remainingFireTicks;
        to.ticksFrozen = from.ticksFrozen;
        to.onGround = from.onGround;
        if (from instanceof LivingEntity f && to instanceof LivingEntity t) {
            t.health = f.health;
            t.maxHealth = f.maxHealth;
            t.f_20884_ = t.f_20883_;
            t.f_20883_ = f.f_20883_;
        }
        if (from instanceof net.minecraft.world.entity.player.Player f && to instanceof net.minecraft.world.entity.player.Player t) {
            t.gameMode = f.gameMode;
        }
    }

    /** One game tick: the server tick (START, entities, END), then the client tick (START, particles, END). */
    public static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (Entity entity : level.entities()) {
            entity.f_19854_ = entity.x;
            entity.f_19855_ = entity.y;
            entity.f_19856_ = entity.z;
            entity.f_19797_++;
            if (entity.remainingFireTicks > 0) entity.remainingFireTicks--;
            if (entity.m_20071_()) entity.remainingFireTicks = 0; // water and rain put fire out
            if (entity.ticksFrozen > 0) entity.ticksFrozen--;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        Minecraft mc = Minecraft.m_91087_();
        for (Entity entity : level.entities()) {
            Entity copy = mc.f_91073_.m_6815_(entity.m_19879_());
            if (copy != null) mirror(entity, copy);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Runs a chat command as "Dev" (its op level), or from the server console (no player, level 4). */
    public static int command(String line, boolean fromConsole) {
        CommandSourceStack source = fromConsole
                ? new CommandSourceStack(null, 4, FEEDBACK::add)
                : new CommandSourceStack(player, permissionLevel, FEEDBACK::add);
        try {
            return COMMANDS.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            FEEDBACK.add(e.getMessage());
            return 0;
        }
    }
}
