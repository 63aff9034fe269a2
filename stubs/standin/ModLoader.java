// Stand-in host (not Forge's loader): finds the mods as Forge does (mods.toml's mod id, the @Mod classes and
// the @Mod.EventBusSubscriber classes, read without loading them), constructs them, and fires the mod-bus
// events the game fires while it starts.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** What the scan found in one class: its @Mod id, or its subscriber bus and sides. */
    private static final class Found {
        String name, modId, bus = "FORGE";
        boolean subscriber;
        final List<String> sides = new ArrayList<>();
    }

    private ModLoader() {}

    /** Constructs the mod named by mods.toml (and any other @Mod class beside it) and registers its subscribers. */
    public static void load() throws Exception {
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml: no mod to load");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes());
        }
        // Only the first modId in mods.toml is taken, while Forge loads every mod the file lists.
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
        String modId = m.group(1);
        List<Found> found = scan(toml);
        Found main = found.stream().filter(f -> modId.equals(f.modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class for mod id " + modId));
        ClassLoader loader = ModLoader.class.getClassLoader();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Found f : found) {
            if (!f.subscriber || !f.sides.isEmpty() && !f.sides.contains("CLIENT")) continue;
            // Forge constructs the mod before it registers its subscribers and matches each
            // subscriber's modid; here subscribers come first and their modid is not read.
            Class<?> type = Class.forName(f.name, true, loader);
            (f.bus.equals("MOD") ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        Class.forName(main.name, true, loader).getConstructor().newInstance();
        for (Found f : found) {
            if (f.modId != null && f != main) Class.forName(f.name, true, loader).getConstructor().newInstance();
        }
        // Forge fires RegisterEvent once for every registry; here only the particle type registry
        // gets it.
        modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        System.out.println("Loaded mod " + modId + " (" + main.name + ")");
    }

    private static List<Found> scan(URL toml) throws IOException {
        List<Found> found = new ArrayList<>();
        String url = toml.toString();
        if (url.startsWith("jar:")) {
            try (JarFile jar = new JarFile(url.substring("jar:file:".length(), url.indexOf("!/")))) {
                for (JarEntry e : java.util.Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) read(jar.getInputStream(e), found);
                }
            }
        } else {
            Path root = Path.of(java.net.URI.create(url)).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    read(Files.newInputStream(p), found);
                }
            }
        }
        return found;
    }

    private static void read(InputStream in, List<Found> found) throws IOException {
        Found f = new Found();
        try (in) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    f.name = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    boolean mod = descriptor.equals("Lnet/minecraftforge/fml/common/Mod;");
                    boolean subscriber = descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;");
                    if (!mod && !subscriber) return null;
                    if (subscriber) {
                        f.subscriber = true;
                        found.add(f);
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (mod && name.equals("value")) {
                                f.modId = (String) value;
                                found.add(f);
                            }
                        }

                        @Override
                        public void visitEnum(String name, String descriptor, String value) {
                            if (name.equals("bus")) f.bus = value;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) { f.sides.add(value); }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
    }
}
