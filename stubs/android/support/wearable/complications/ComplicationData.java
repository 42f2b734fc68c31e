// Stand-in for the Wear support library's android.support.wearable.complications.ComplicationData:
// only the complication type constants a watch face lists as supported.
package android.support.wearable.complications;

public class ComplicationData {

    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_NO_DATA = 10;

    private ComplicationData() {
    }
}
