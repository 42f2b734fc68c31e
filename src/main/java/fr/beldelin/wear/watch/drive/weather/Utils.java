/*
 * Opens an HTTP connection with ten-second connect and read timeouts, leaving the request to the
 * caller.
 */
package fr.beldelin.wear.watch.drive.weather;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * Opens a plain GET connection for a weather query; the caller reads and disconnects it.
     */
    public static HttpURLConnection openUrlConnection(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // Without these the defaults are zero, which means waiting without limit.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        return urlConnection;
    }
}
