/*
 * Tests YrWeather.getWeatherDataForLocation against a document the test controls. serve starts an
 * HTTP server on a free local port and points the http.proxyHost and http.proxyPort system
 * properties at it, so a plain HTTP request from the JVM receives that document with status 200. A
 * well-formed forecast gives valid data. Truncated XML, or a server that has been stopped, gives
 * invalid data instead of an exception.
 */
package fr.beldelin.wear.watch.drive.weather.yr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The forecast host is reached through a proxy on this machine that serves the document.
 */
@RunWith(RobolectricTestRunner.class)
public class YrWeatherTest {

    private HttpServer mServer;

    private void serve(final String document) throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reports for the proxy
        // property.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = document.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, not the string length; the two differ once the text
            // holds non-ASCII characters.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
        // back to the build's closed port of this machine (pom argLine): no real host is reached
        System.setProperty("http.proxyPort", "9");
    }

    @Test
    public void forecastGivesTemperatureUnitAndCondition() throws Exception {
        serve("<weatherdata><product><time><location>"
                + "<temperature id=\"TTT\" unit=\"celsius\" value=\"12.5\"/>"
                + "</location></time><time><location><symbol id=\"Rain\" number=\"110\"/>"
                + "</location></time></product></weatherdata>");
        YrWeatherData data = YrWeather.getWeatherDataForLocation("48.85", "2.35");
        assertTrue(data.isValid());
        assertEquals(12.5f, data.temperature, 0f);
        assertTrue(data.celsius);
        assertEquals("Rain", data.getConditionText());
        // The symbol's id text comes back as the condition text, and its number 110 comes back as
        // condition id 502.
        assertEquals(502, data.getConditionId());
    }

    @Test
    public void brokenOrUnreachableForecastIsInvalid() throws Exception {
        serve("<weatherdata><temperature unit=\"celsius\" value=\"3\"/><sym");
        assertFalse(YrWeather.getWeatherDataForLocation("48.85", "2.35").isValid());
        // The proxy property still names the stopped server's port, so the second request cannot
        // connect.
        mServer.stop(0);
        assertFalse(YrWeather.getWeatherDataForLocation("48.85", "2.35").isValid());
    }
}
