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
    /** One pack: its name and its assets folder. */
    private record Pack(String name, Path assets) {}

    private final List<Pack> packs = new ArrayList<>();

    public PackResources() {
        try {
            Enumeration<URL> roots = PackResources.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) packs.add(new Pack("mod", Path.of(url.toURI())));
            }
            File[] folders = new File(System.getProperty("standin.resourcepacks", "resourcepacks")).listFiles(File::isDirectory);
            if (folders != null) {
                java.util.Arrays.sort(folders);
                for (File folder : folders) packs.add(new Pack(folder.getName(), folder.toPath().resolve("assets")));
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
        for (Pack pack : packs) {
            if (!Files.isDirectory(pack.assets())) continue;
            try (Stream<Path> namespaces = Files.list(pack.assets())) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(path);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            String rel = ns.relativize(file).toString().replace(File.separatorChar, '/');
                            ResourceLocation id = new ResourceLocation(ns.getFileName().toString(), rel);
                            if (filter.test(id)) found.put(id, new Resource(pack.name(), file.toUri().toURL()));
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
        for (Pack pack : packs) {
            File[] namespaces = pack.assets().toFile().listFiles(File::isDirectory);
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
        for (Pack pack : packs) {
            Path file = pack.assets().resolve(id.m_135827_()).resolve(id.m_135815_());
            if (Files.isRegularFile(file)) {
                try {
                    top = new Resource(pack.name(), file.toUri().toURL());
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return top;
    }
}
