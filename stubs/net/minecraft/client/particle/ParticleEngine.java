// Stand-in for Minecraft 1.20.1's ParticleEngine (not the real class): creates particles through the
// registered providers (sprite sets read from assets/<ns>/particles/<name>.json) and ticks them. Each
// particle made and each one ended is reported with where it is.
package net.minecraft.client.particle;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Report;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The sprites of one particle type, filled on resource reload. */
    private static class Sprites implements SpriteSet {
        final List<ResourceLocation> textures = new CopyOnWriteArrayList<>();

        @Override
        public ResourceLocation get(int age, int lifetime) {
            // Textures here are resource ids; the game's sprite set holds atlas sprites, has no
            // empty check and divides by the lifetime as given.
            if (textures.isEmpty()) return null;
            return textures.get(age * (textures.size() - 1) / Math.max(1, lifetime));
        }
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new ConcurrentHashMap<>();
    private final Map<ParticleType<?>, Sprites> spriteSets = new ConcurrentHashMap<>();
    /** The live particles, each with its type's id. */
    private final Map<Particle, ResourceLocation> particles = new LinkedHashMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Sprites sprites = new Sprites();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** Reads each registered type's particle definition: its list of sprite textures. */
    public void reload(ResourceManager manager) {
        spriteSets.forEach((type, sprites) -> {
            ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
            Resource resource = manager.getResource(new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json"));
            sprites.textures.clear();
            if (resource == null) return;
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                    sprites.textures.add(new ResourceLocation(texture.getAsString()));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad particle definition for " + id, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void add(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        Report.count("client particle " + options.describe());
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle == null) return;
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(options.getType());
        // The particle is live at once here; the game queues new particles until the next tick and
        // keeps at most 16384 per render type.
        particles.put(particle, id);
        Report.line(String.format("particle %s at %s rgb(%.3f, %.3f, %.3f) alpha %.3f lifetime %d", id, position(particle),
                particle.f_107227_, particle.f_107228_, particle.f_107229_, particle.f_107230_, particle.f_107225_));
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles.keySet())) {
            particle.m_5989_();
            if (!particle.isAlive()) {
                Report.line(String.format("particle %s ended at %s age %d lifetime %d", particles.remove(particle), position(particle),
                        particle.f_107224_, particle.f_107225_));
            }
        }
    }

    private static String position(Particle particle) {
        return String.format("(%.3f, %.3f, %.3f)", particle.f_107212_, particle.f_107213_, particle.f_107214_);
    }

    public List<Particle> particles() { return new ArrayList<>(particles.keySet()); }
}
