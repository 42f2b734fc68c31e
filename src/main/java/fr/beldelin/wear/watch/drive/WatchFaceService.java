package fr.beldelin.wear.watch.drive;

import android.support.wearable.complications.ComplicationData;

/**
 * The watch face service (its Engine comes with the watch face).
 */
public class WatchFaceService {

    /**
     * Row i lists the complication types the dial of complication id i (left 0, center 1,
     * right 2) can show.
     */
    public static final int[][] COMPLICATION_SUPPORTED_TYPES = {
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE}
    };
}
