package de.ralveto.android.ackerblick;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

/**
 * Starts the stand-in server (stubs/) on 127.0.0.1 on a free port with a fresh data folder and points the app at
 * it.
 */
public class StandIn extends TemporaryFolder {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = new StandInServer(getRoot(), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        System.setProperty("ackerblick.sync.url", base + StandInServer.SYNC_PATH);
        System.setProperty("ackerblick.map.url", base + StandInServer.MAP_PATH);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("ackerblick.sync.url");
        System.clearProperty("ackerblick.map.url");
        super.after();
    }

    /** Creates an account and returns the folder of its files. */
    public File account(String userId, String password) throws IOException {
        File files = new File(getRoot(), "accounts/" + userId + "/files");
        files.mkdirs();
        Files.write(new File(files.getParentFile(), "password").toPath(), password.getBytes(StandardCharsets.UTF_8));
        return files;
    }

    public File maps() {
        File maps = new File(getRoot(), "maps");
        maps.mkdirs();
        return maps;
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
