package cn.nordalix.buildingqm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.server.Server;

/**
 * Starts the stand-in server once and points the app at it (the setting buildingqm.server), before any
 * test creates the application. Background work (network, sync threads) finishes on its own threads, so
 * waitUntil runs the main looper until a condition holds.
 */
public final class AppTestSupport {
    private static Server server;

    private AppTestSupport() {
    }

    public static synchronized Server server() {
        if (server == null) {
            try {
                server = Server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("buildingqm.server", server.baseUrl());
        }
        return server;
    }

    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000L;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
