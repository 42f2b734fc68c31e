/*
 * Fetches the faces catalogue JSON on a new thread and parses it into a FacesTable. The raw text
 * is saved when the download and parse both succeed. On any failure it parses the saved text
 * instead. The displayer then receives the table, or null, on that worker thread, so any UI work
 * must be posted back by the displayer.
 */
package fr.beldelin.wear.watch.drive.faces;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fr.beldelin.wear.watch.drive.Logger;

/**
 * Loads the faces catalogue from its host on a worker thread, keeps the last one under the "FACES"
 * preference and falls back on it when the host cannot be read.
 */
public class FacesLoader {

    public static final String FACES_URL = "http://www.faces.example/faces/faces.json";
    /**
     * The last good catalogue is stored here as raw JSON text.
     */
    public static final String FACES_KEY = "FACES";

    /**
     * The displayer must be a Context (the activity showing the faces).
     */
    public static void getFaces(final FacesDisplayer displayer) {
        // Read on the caller's thread; the cast throws if the displayer is not a Context.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((Context) displayer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FacesTable table = null;
                try {
                    String json = download(FACES_URL);
                    table = new FacesTable(json);
                    // Saved only after the text parses, so the cache never holds a catalogue that
                    // failed to parse. commit blocks, which is acceptable on this worker thread.
                    prefs.edit().putString(FACES_KEY, json).commit();
                } catch (Exception e) {
                    Logger.d("Faces not downloaded: " + e);
                    try {
                        // Used when the download or parse fails. If nothing is cached, or the
                        // cached text does not parse, the displayer gets null.
                        table = new FacesTable(prefs.getString(FACES_KEY, ""));
                    } catch (Exception noCache) {
                        table = null;
                    }
                }
                displayer.onFacesLoaded(table);
            }
        }).start();
    }

    /**
     * Any response code other than 200 is thrown as an exception, so getFaces falls back on the
     * cache. Connecting and each read give up after 5000 ms.
     */
    static String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, including the non-200 case.
            connection.disconnect();
        }
    }
}
