/*
 * Runs a loopback HttpServer set as the JVM's HTTP proxy. It serves a faces catalogue and small
 * PNG thumbnails to WatchFaceCompanionConfigActivity. The first test checks that both grids fill
 * from the catalogue, that its text is cached under FACES, that a thumbnail loads, and that a tap
 * opens the store and logs an analytics hit. The second test stops the server and checks that the
 * cached catalogue still fills the grid. Loading happens off the main thread, so the tests poll
 * with idleUntil.
 */
package fr.beldelin.wear.watch.drive.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.google.android.gms.wearable.WearNetwork;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fr.beldelin.wear.watch.drive.Analytics;
import fr.beldelin.wear.watch.drive.MobileApplication;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceCompanionConfigActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class FacesLoaderTest {

    /**
     * Two entries under "mine" and one under "friends". Each has a relative image name and a
     * package link.
     */
    static final String CATALOGUE = "{\"mine\":[{\"image\":\"a.png\",\"link\":\"com.example.a\"},"
            + "{\"image\":\"b.png\",\"link\":\"com.example.b\"}],\"friends\":[{\"image\":\"c.png\",\"link\":\"com.example.c\"}]}";

    private HttpServer mServer;
    /**
     * Every requested URI in arrival order. Since the server acts as a proxy, these are full URLs.
     */
    private final List<String> mRequests = new ArrayList<String>();

    @Before
    public void setUp() throws IOException {
        WearNetwork.reset();
        // Port 0 lets the system pick a free port on loopback; the real port is read back below.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                mRequests.add(uri);
                byte[] body;
                // Any path ending in faces.json gets the catalogue; every other path gets the same
                // 8x8 PNG.
                if (uri.endsWith("faces.json")) {
                    body = CATALOGUE.getBytes("UTF-8");
                } else {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                    body = png.toByteArray();
                }
                // Declares the exact body length before writing it, then closes the exchange.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        mServer.start();
        // The fixed host is reached through this machine: the server is its proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is only known after start, from the bound address.
        System.setProperty("http.proxyPort", "" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // The proxy properties are JVM-wide, so the port is moved off this server's before the
        // server stops.
        System.setProperty("http.proxyPort", "9");
        mServer.stop(0);
    }

    /**
     * Polls up to 250 rounds of a 20 ms sleep plus a looper idle, about 5 seconds. A timeout
     * returns silently, and the following assertion fails instead.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theGridsFillFromTheServedCatalogueAndATapOpensTheStore() throws Exception {
        final WatchFaceCompanionConfigActivity activity = Robolectric.setupActivity(WatchFaceCompanionConfigActivity.class);
        final FacesGridView mine = (FacesGridView) activity.findViewById(R.id.facesGridView);
        final FacesGridView friends = (FacesGridView) activity.findViewById(R.id.facesGridFriendsView);
        // Waits on the friends grid, then also checks that the mine grid has its two entries.
        idleUntil(() -> friends.getAdapter() != null);
        assertEquals(2, mine.getAdapter().getCount());
        assertEquals(1, friends.getAdapter().getCount());
        // The raw catalogue text is cached unchanged in the default preferences.
        assertEquals(CATALOGUE, PreferenceManager.getDefaultSharedPreferences(activity).getString("FACES", ""));

        // getView with no recycled view creates the thumbnail. The wait lasts until c.png has been
        // requested and the drawable has the served width of 8.
        final ImageView thumb = (ImageView) friends.getAdapter().getView(0, null, friends);
        idleUntil(() -> mRequests.contains("http://www.faces.example/faces/c.png")
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 8);
        assertEquals(8, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // A click on position 0 of the friends grid opens the store for com.example.c, with a
        // referrer.
        friends.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.c&referrer=utm_source%3DHEME%26utm_medium%3Dapp",
                intent.getDataString());
        // The last hit's "&el" label records the store link.
        List<Map<String, String>> hits = Analytics.getTracker().getHits();
        assertEquals("link market://details?id=com.example.c", hits.get(hits.size() - 1).get("&el"));
    }

    @Test
    public void anUnreachableHostFallsBackOnTheCachedCatalogue() throws Exception {
        // The server stops and the cache is seeded before the activity exists, so the fetch fails
        // and only the cache is available.
        mServer.stop(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FACES", CATALOGUE).commit();
        final WatchFaceCompanionConfigActivity activity = Robolectric.setupActivity(WatchFaceCompanionConfigActivity.class);
        final FacesGridView mine = (FacesGridView) activity.findViewById(R.id.facesGridView);
        idleUntil(() -> mine.getAdapter() != null);
        assertEquals(2, mine.getAdapter().getCount());
    }
}
