package standin.launch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;

/**
 * Test harness: runs a check class inside the game's class loader, where the mixins are applied, so that
 * the test itself never touches game or mod classes from JUnit's loader. Each test class gets its own
 * JVM, hence its own game and config folder.
 */
public final class InGame {
    /** A check run in the game. */
    public interface Check {
        void run() throws Exception;
    }

    private InGame() {}

    /** Starts the host (once), then runs testClass's nested Check class named nested in the game. */
    public static void run(Class<?> testClass, String nested) {
        call("standin.Host", "start");
        runBare(testClass, nested);
    }

    /** The same without starting the host: only what the check itself uses is loaded. */
    public static void runBare(Class<?> testClass, String nested) {
        try {
            ((Check) call(testClass.getName() + "$" + nested, null)).run();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(String className, String staticMethod) {
        try {
            if (System.getProperty("standin.configdir") == null) {
                System.setProperty("standin.configdir", Files.createTempDirectory("weathering-config").toString());
            }
            Class<?> type = Class.forName(className, true, Launch.gameLoader());
            return staticMethod != null ? type.getMethod(staticMethod).invoke(null) : type.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
