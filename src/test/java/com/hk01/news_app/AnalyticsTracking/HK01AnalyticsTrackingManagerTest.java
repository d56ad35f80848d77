/*
 * Runs the analytics manager against a local HTTP server that plays the tracker endpoint, and
 * checks what each hit carries. The server handler decodes each request's query string into an
 * ordered map and queues it in hits. nextHit takes the hits in arrival order and waits up to ten
 * seconds for each. The first test sends screens and an event through initTracker, trackScreen,
 * trackEvent and dispatchEvents. The second works on the AppSession singleton directly, setting
 * its private start time by reflection to fall on either side of the thirty-minute timeout.
 */
package com.hk01.news_app.AnalyticsTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HK01AnalyticsTrackingManagerTest {
    private HttpServer server;
    private final LinkedBlockingQueue<Map<String, String>> hits = new LinkedBlockingQueue<>();

    @Before
    public void startTracker() throws Exception {
        // Port 0 lets the system choose a free port, and the tests read it back from getAddress so
        // that the tracker URL matches.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/matomo.php", exchange -> {
            Map<String, String> query = new LinkedHashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                // The split stops at the first '=', so a value that contains '=' stays whole.
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            hits.add(query);
            // A 204 status with length -1 answers with no body, and close ends the exchange so the
            // client is not left waiting.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopTracker() {
        server.stop(0);
    }

    private Map<String, String> nextHit() throws InterruptedException {
        // poll returns null on timeout, and the assertion turns that into a clear failure rather
        // than a null map later.
        Map<String, String> hit = hits.poll(10, TimeUnit.SECONDS);
        assertTrue("a hit reaches the tracker", hit != null);
        return hit;
    }

    @Test
    public void screensAndEventsReachTheTrackerWithSessionVariablesAndPreviousTitle() throws Exception {
        HK01AnalyticsTrackingManager manager = new HK01AnalyticsTrackingManager(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // This is set before initTracker, and the first hit has no uid, so a user id given before
        // the tracker exists is not carried over.
        manager.setUserId("ignored-before-init");
        manager.initTracker("http://127.0.0.1:" + server.getAddress().getPort() + "/matomo.php", 7);
        manager.trackScreen("Home");
        manager.trackScreen("News");
        manager.trackEvent("video", "play", "v-9");
        manager.dispatchEvents();

        Map<String, String> home = nextHit();
        Map<String, String> news = nextHit();
        Map<String, String> event = nextHit();
        assertEquals("7", home.get("idsite"));
        assertEquals("Home", home.get("url"));
        assertEquals("Home", home.get("action_name"));
        assertNull(home.get("uid"));
        // The first screen has no earlier title, so dimension4 is absent.
        assertNull(home.get("dimension4"));
        assertTrue(home.containsKey("cdt"));
        JSONObject vars = new JSONObject(home.get("_cvar"));
        // Visit variables 1 to 6 must all be present. Variable 1 holds the platform, and variable
        // 6 rises 1, 2, 3 across the three hits.
        for (int i = 1; i <= 6; i++) {
            assertTrue("visit variable " + i, vars.has(String.valueOf(i)));
        }
        assertEquals("android", vars.getJSONArray("1").getString(1));
        assertEquals("1", vars.getJSONArray("6").getString(1));

        assertEquals("News", news.get("action_name"));
        // dimension4 carries the previous screen title: News reports Home, and the event after it
        // reports News.
        assertEquals("Home", news.get("dimension4"));
        assertEquals("2", new JSONObject(news.get("_cvar")).getJSONArray("6").getString(1));

        assertEquals("video", event.get("e_c"));
        assertEquals("play", event.get("e_a"));
        assertEquals("v-9", event.get("e_n"));
        assertEquals("News", event.get("dimension4"));
        assertEquals("3", new JSONObject(event.get("_cvar")).getJSONArray("6").getString(1));
        // Variable 5 matches between the first and last hit, so it stays fixed within one session.
        assertEquals(vars.getJSONArray("5").getString(1), new JSONObject(event.get("_cvar")).getJSONArray("5").getString(1));
    }

    @Test
    public void aGapOverThirtyMinutesRunsTheTimeoutCallbacksAndStartsANewSession() throws Exception {
        // A one-element array lets the lambda set a flag that the test reads afterwards.
        boolean[] timedOut = {false};
        AppSession.INSTANCE.addOnSessionTimeoutCallback(() -> timedOut[0] = true);
        AppSession.INSTANCE.initSession();
        AppSession.INSTANCE.setSessionSequence(5);
        String before = AppSession.INSTANCE.getSessionId();
        // sessionStartTime is static, so it is set with a null target. Moving it back in time
        // stands for elapsed time without any waiting.
        Field start = AppSession.class.getDeclaredField("sessionStartTime");
        start.setAccessible(true);

        // At 29 minutes the session is still inside the window, so no callback runs and the id
        // stays the same.
        start.set(null, new Date(System.currentTimeMillis() - 29 * 60 * 1000));
        AppSession.INSTANCE.validateSession();
        assertFalse(timedOut[0]);
        assertEquals(before, AppSession.INSTANCE.getSessionId());

        // At 31 minutes the session is past the window, so validateSession runs the callback,
        // issues a new id and resets the sequence from 5 to 1.
        start.set(null, new Date(System.currentTimeMillis() - 31 * 60 * 1000));
        AppSession.INSTANCE.validateSession();
        assertTrue(timedOut[0]);
        assertNotEquals(before, AppSession.INSTANCE.getSessionId());
        assertEquals(1, AppSession.INSTANCE.getSessionSequence());
    }
}
