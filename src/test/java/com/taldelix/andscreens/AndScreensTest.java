package com.taldelix.andscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndScreensTest {

    /** device-stats.example is this machine in the test JVM's hosts file (pom.xml). */
    @Test
    public void dataIsPostedOnceAndMarkedSentOnA200() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/service/register", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                posts.add(exchange.getRequestMethod() + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            SharedPreferences prefs = context.getSharedPreferences("andscreens.prefs", Context.MODE_PRIVATE);
            AndScreens.sendData(context);
            // Polls for up to ten seconds, idling the Robolectric main looper each round so that
            // work posted there after the request can run and set the flag.
            long end = System.currentTimeMillis() + 10000;
            while (!prefs.getBoolean("data_sent", false) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(prefs.getBoolean("data_sent", false));
            assertEquals(1, posts.size());
            // The body is form encoded and begins with os_id=1; the screen's logical size reads
            // normal under Robolectric's configuration here.
            assertTrue(posts.get(0), posts.get(0).startsWith("POST os_id=1&"));
            assertTrue(posts.get(0), posts.get(0).contains("&screen_logical_size=normal&"));

            AndScreens.sendData(context);
            // Half a second is left for a second post that must not come.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, posts.size());
        } finally {
            server.stop(0);
        }
    }
}
