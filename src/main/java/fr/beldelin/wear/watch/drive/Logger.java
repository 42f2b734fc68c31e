/*
 * Logs under one tag and prefixes each message with the calling class and method, read from a
 * fresh stack trace. Debug output appears only when the tag is loggable at DEBUG level; warnings
 * and errors are always written.
 */
package fr.beldelin.wear.watch.drive;

import android.util.Log;

public class Logger {

    static String TAG = "Driver";

    private static String caller() {
        String res = "";
        try {
            Exception e = new Exception();
            // Index 2 skips caller() itself and the Logger method that called it, which leaves the
            // code that called Logger; if the trace is too short, the catch returns an empty
            // prefix.
            String classe = e.getStackTrace()[2].getClassName();
            String methode = e.getStackTrace()[2].getMethodName();
            res = classe + ":" + methode;
        } catch ( Exception ignored ) {

        }
        return res;
    }

    public static void d(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller() + " - " + msg);
        }
    }

    public static void d(String msg, Throwable th) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller() + " - " + msg, th);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, caller() + " - " + msg);
    }

    public static void e(String msg, Throwable th) {
        Log.e(TAG, caller() + " - " + msg, th);
    }

    public static void e(String msg) {
        Log.e(TAG, caller() + " - " + msg);
    }
}
