// Stand-in for com.google.android.wearable.playstore.PlayStoreAvailability: the phone has the Play
// Store unless a test sets another answer.
package com.google.android.wearable.playstore;

import android.content.Context;

public class PlayStoreAvailability {

    public static final int PLAY_STORE_ON_PHONE_ERROR_UNKNOWN = 0;
    public static final int PLAY_STORE_ON_PHONE_AVAILABLE = 1;
    public static final int PLAY_STORE_ON_PHONE_UNAVAILABLE = 2;

    private static int sAvailability = PLAY_STORE_ON_PHONE_AVAILABLE;

    /**
     * Ignores the context and gives the stored value without asking the phone.
     */
    public static int getPlayStoreAvailabilityOnPhone(Context context) {
        return sAvailability;
    }

    /** For tests: the answer getPlayStoreAvailabilityOnPhone gives from now on. */
    public static void setPlayStoreAvailabilityOnPhone(int availability) {
        sAvailability = availability;
    }
}
