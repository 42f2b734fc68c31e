/*
 * Keeps one process-wide analytics instance and a tracker built lazily from it. initAnalytics must
 * run before the first getTracker call, because getTracker creates the tracker from that instance.
 */
package fr.beldelin.wear.watch.drive;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static void initAnalytics(Context ctx) {
        analytics = GoogleAnalytics.getInstance(ctx);
        // Queued hits are dispatched in batches every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);
    }
    public static Tracker getTracker() {
        if ( tracker == null ) {
            tracker = analytics.newTracker("UA-XXXXXXXX-X");

            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);

            tracker.setScreenName("settings screen");
        }
        return tracker;
    }

}
