/*
 * Static helpers shared by all tests: one lazily started Server whose base URL is published as a
 * system property, a reflective reset of the app's singleton fields, and a polling wait that keeps
 * the main looper running. Every wait in the tests goes through waitUntil, with its 30 second
 * limit.
 */
package cn.nordalix.buildingqm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.server.Server;

/**
 * Starts the stand-in server once and points the app at it (the setting buildingqm.server), before any
 * test creates the application. Background work (network, sync threads) finishes on its own threads, so
 * waitUntil runs the main looper until a condition holds.
 */
public final class AppTestSupport {
    /**
     * Created once per JVM by server() and never stopped here.
     */
    private static Server server;

    private AppTestSupport() {
    }

    public static synchronized Server server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; the actual address is then read through
                // baseUrl.
                server = Server.start(0);
            } catch (IOException e) {
                // A server that cannot start fails every test that needs it, as an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
            // Set only on the first start, before any application reads it.
            System.setProperty("buildingqm.server", server.baseUrl());
        }
        return server;
    }

    /**
     * The app keeps its singletons in static fields, and Robolectric keeps classes loaded from one test to
     * the next: clearing them lets the next test's application start from scratch, as a new process does.
     */
    public static void resetSingletons() throws Exception {
        // app.classes must name the directory of the app's compiled classes; without that property
        // Paths.get fails.
        Path classes = Paths.get(System.getProperty("app.classes"));
        List<String> names;
        try (Stream<Path> files = Files.walk(classes.resolve("cn/nordalix"))) {
            // For example cn/nordalix/buildingqm/Foo.class becomes cn.nordalix.buildingqm.Foo; 6
            // is the length of ".class", and nested classes keep their $ names, which forName
            // accepts.
            names = files.map(f -> classes.relativize(f).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
        for (String name : names) {
            // initialize false keeps forName from running static initialisers of classes no test
            // has touched.
            Class<?> type = Class.forName(name, false, AppTestSupport.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final fields of the class's own type are cleared, the usual
                // singleton instance field; final fields and statics of other types keep their
                // values.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    public static void waitUntil(Callable<Boolean> condition) {
        // The deadline is 30 seconds from the first call.
        long end = System.currentTimeMillis() + 30000L;
        try {
            while (true) {
                // Each pass first runs what is due on the main looper, then tests the condition,
                // so results delivered through the main thread are seen.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // The sleep gives background threads time to progress between passes.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
