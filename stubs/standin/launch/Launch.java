// Stand-in host (not Forge's launcher): bootstraps the real Mixin library with the mixin config that the
// mod's manifest names (MixinConfigs), as Forge 1.20.1 does, on the client side, then runs the host's
// console inside the transforming class loader.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    private static GameClassLoader loader;

    private Launch() {}

    /** The game's class loader, with every mixin config applied; set up once per JVM. */
    public static synchronized ClassLoader gameLoader() {
        if (loader == null) {
            MixinBootstrap.init();
            for (String config : mixinConfigs()) Mixins.addConfiguration(config);
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            loader = new GameClassLoader(Launch.class.getClassLoader(), MixinService.transformerFactory.createTransformer());
        }
        return loader;
    }

    static String[] mixinConfigs() {
        try {
            Enumeration<URL> manifests = Launch.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) return configs.split(",");
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mod manifests", e);
        }
        return new String[0];
    }

    public static void main(String[] args) throws Exception {
        Class<?> console = Class.forName("standin.Console", true, gameLoader());
        console.getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
