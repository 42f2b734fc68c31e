/*
 * Formats the current date, and a time zone's offset, into the short strings the watch face draws.
 * The date getters pick a SimpleDateFormat pattern and pass it to format. format applies that
 * pattern to the current instant in the default locale, and upper-cases the result in the same
 * locale when asked. toCamelCase and displayTimeZone depend only on their arguments.
 */
package fr.beldelin.wear.watch.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time-zone texts of the face. Dates are today's, in the default time zone and locale;
 * forcedUsDate puts the month before the day.
 */
public class Utils {

    /**
     * Upper-cases the first letter of each word: "12 juin" gives "12 Juin".
     */
    public static String toCamelCase(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        // Starts true so that the very first character is upper-cased; an empty text gives an
        // empty string.
        boolean start = true;
        for (char c : text.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            // Only a whitespace character arms the next one, so "mi-juin" gives "Mi-juin" and the
            // letter after the hyphen stays lower case.
            start = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    public static String getWatchDate(boolean longForm, boolean forcedUsDate) {
        // Same as the three-argument form with upperCase false.
        return getWatchDate(longForm, forcedUsDate, false);
    }

    /**
     * Today's date: long form "12 juin" (US "juin 12"), short form "12/06" (US "06/12"), in upper
     * case when asked.
     */
    public static String getWatchDate(boolean longForm, boolean forcedUsDate, boolean upperCase) {
        // The short forms zero-pad both fields ("05/06"), while the long form's single "d" gives
        // "5 juin" with no padding.
        String pattern = longForm ? (forcedUsDate ? "MMMM d" : "d MMMM") : (forcedUsDate ? "MM/dd" : "dd/MM");
        return format(pattern, upperCase);
    }

    /**
     * Today's month: its name when longForm ("June"), else its short name ("Jun"). The order flag
     * does not change a single month.
     */
    public static String getWatchJustMonth(boolean longForm, boolean forcedUsDate, boolean upperCase) {
        return format(longForm ? "MMMM" : "MMM", upperCase);
    }

    /**
     * Today's short day name, such as "Wed".
     */
    public static String getWatchJustDay() {
        return format("EEE", false);
    }

    private static String format(String pattern, boolean upperCase) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // callers.
        String text = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
        return upperCase ? text.toUpperCase(Locale.getDefault()) : text;
    }

    /**
     * "(GMT+5:30) Asia/Kolkata" from the zone's standard offset; "(GMT-0:30) ..." keeps its sign.
     */
    public static String displayTimeZone(TimeZone tz) {
        int offset = tz.getRawOffset();
        // The minutes come from the absolute offset and the sign is added separately: an offset of
        // -34200000 ms gives 570 minutes, that is 9 hours and 30 minutes, and "(GMT-9:30)".
        int minutes = Math.abs(offset) / 60000;
        // Locale.US keeps the digits Western whatever the default locale is.
        return String.format(Locale.US, "(GMT%s%d:%02d) %s", offset < 0 ? "-" : "+", minutes / 60, minutes % 60, tz.getID());
    }
}
