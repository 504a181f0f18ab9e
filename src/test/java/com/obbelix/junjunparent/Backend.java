package com.obbelix.junjunparent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbelix.stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the backend stand-in on the port the app's base_url names, and waiting for the
 * app's network answers, which arrive on the main looper.
 */
public final class Backend {

    private Backend() {
    }

    public static StubServer start() throws IOException {
        return StubServer.start(18080, new File("stubs/server/data.txt"));
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
