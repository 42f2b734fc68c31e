/*
 * One static helper that runs android.util.Log.d behind the tag's loggability check, so callers
 * need no check of their own.
 */
package fr.beldelin.wear.watch.framework.utils;

import android.util.Log;

/**
 * Tagged debug log of the framework; the message is only logged when the tag is loggable at DEBUG.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
