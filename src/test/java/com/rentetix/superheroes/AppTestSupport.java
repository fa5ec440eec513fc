package com.rentetix.superheroes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Serves stubs/wallpapers on 127.0.0.1:8089, as the README's start does (a missing file late), and waits on the main looper. */
public final class AppTestSupport {
    public static final String DATA_URL = "http://127.0.0.1:8089/SuperheroWallpapersData.json";
    public static final String BIG_URL = "http://127.0.0.1:8089/batman_1.png";
    public static final String THUMB_URL = "http://127.0.0.1:8089/batman_1_thumb.png";

    /** Starts the server once per JVM; a sandbox that finds the port taken uses the one running. */
    public static void serve() throws IOException {
        System.setProperty("superheroes.data_url", DATA_URL);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
            server.createContext("/", exchange -> {
                Path file = Paths.get("stubs/wallpapers", exchange.getRequestURI().getPath());
                boolean found = Files.isRegularFile(file);
                try {
                    Thread.sleep(found ? 0 : 500); // a missing file answers late, as a slow server's does: after the thumbnail
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException alreadyServed) {
            // another sandbox of this JVM serves it
        }
    }

    /** Runs the main looper, and its delayed tasks, until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
