package fr.beldelin.wear.watch.framework;

import com.google.android.gms.wearable.DataMap;

/**
 * Gives the interactive areas the data published under the face's path: the face's path plus an
 * endpoint such as BaseConfig.PATH_ENDPOINT_PHONE_BATTERY.
 */
public interface PathGiver {

    /**
     * The data last published at the face's path plus endpoint, or null when there is none yet.
     */
    DataMap getDataMap(String endpoint);
}
