// Stand-in host (not Minecraft): the client's resource manager over the packs: the mod's own assets on the
// class path, then each folder pack under ./resourcepacks/ (or -Dstandin.resourcepacks) on top.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class PackResources implements ResourceManager {
    /** The assets folder of each pack, bottom first. */
    private final List<Path> packs = new ArrayList<>();

    public PackResources() {
        try {
            Enumeration<URL> roots = PackResources.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) packs.add(Path.of(url.toURI()));
            }
            // Every folder under the packs directory is stacked, in name order, and zip packs are
            // not read; the game applies only the packs chosen in its options, in the order the
            // player set, and reads zip packs as well.
            File[] folders = new File(System.getProperty("standin.resourcepacks", "resourcepacks")).listFiles(File::isDirectory);
            if (folders != null) {
                java.util.Arrays.sort(folders);
                for (File folder : folders) packs.add(folder.toPath().resolve("assets"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path assets : packs) {
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(path);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            String rel = ns.relativize(file).toString().replace(File.separatorChar, '/');
                            ResourceLocation id = new ResourceLocation(ns.getFileName().toString(), rel);
                            if (filter.test(id)) found.put(id, new Resource(file.toUri().toURL()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** The translations of assets/<namespace>/lang/<code>.json in every pack, later packs over earlier ones. */
    public Map<String, String> translations(String code) {
        Map<String, String> out = new HashMap<>();
        for (Path assets : packs) {
            File[] namespaces = assets.toFile().listFiles(File::isDirectory);
            if (namespaces == null) continue;
            java.util.Arrays.sort(namespaces);
            for (File ns : namespaces) {
                Path file = ns.toPath().resolve("lang/" + code + ".json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return out;
    }

    @Override
    public Resource getResource(ResourceLocation id) {
        Resource top = null;
        for (Path assets : packs) {
            Path file = assets.resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) {
                try {
                    top = new Resource(file.toUri().toURL());
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // A resource that no pack has gives null here, whereas Minecraft 1.20.1 returns an
        // Optional from this lookup, empty in that case.
        return top;
    }
}
