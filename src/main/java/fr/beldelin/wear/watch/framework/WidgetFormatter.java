/*
 * Maps widget types to format strings and turns a widget's values into display text.
 */
package fr.beldelin.wear.watch.framework;

import android.util.SparseArray;

/**
 * Output formats of the widget types. For example, with "%s%%" for type 1, the value 42 gives
 * "42%". A type without a format shows its first value as it is.
 */
public class WidgetFormatter {

    private final SparseArray<String> mFormats = new SparseArray<>();

    public void addFormatter(int widgetType, String format) {
        mFormats.put(widgetType, format);
    }

    public String format(int widgetType, Object... values) {
        String format = mFormats.get(widgetType);
        // String.format ignores surplus arguments, so "%s%%" with (42, "") gives "42%" and drops
        // the unit; addFormatter on a known type replaces its format.
        return format == null ? String.valueOf(values[0]) : String.format(format, values);
    }
}
