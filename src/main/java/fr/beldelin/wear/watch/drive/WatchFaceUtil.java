/*
 * Holds the watch configuration as one data item on the local node at PATH_WITH_FEATURE.
 * fetchConfigDataMap reads it in two asynchronous steps, first the local node id and then the
 * item. overwriteKeysInConfigDataMap builds on that read, merging new keys over the stored map and
 * writing the result back to the same path.
 */
package fr.beldelin.wear.watch.drive;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.framework.BaseConfig;

/**
 * The watch's configuration: one data item on the local node, at PATH_WITH_FEATURE.
 */
public final class WatchFaceUtil {

    /**
     * Shared with WatchFaceService: the exact path holds the configuration, and longer paths under
     * it hold the phone's items.
     */
    public static final String PATH_WITH_FEATURE = BaseConfig.BASE_PATH_WITH_FEATURE + "drive";

    public interface FetchConfigDataMapCallback {
        /**
         * The stored configuration, or null when there is none yet.
         */
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Reads the local configuration item and hands it to the callback, on the client's thread.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client,
                                          final FetchConfigDataMapCallback callback) {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(
                new ResultCallback<NodeApi.GetLocalNodeResult>() {
                    @Override
                    public void onResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
                        Uri uri = new Uri.Builder()
                                .scheme("wear")
                                .path(PATH_WITH_FEATURE)
                                .authority(getLocalNodeResult.getNode().getId())
                                .build();
                        Wearable.DataApi.getDataItem(client, uri).setResultCallback(
                                new ResultCallback<DataApi.DataItemResult>() {
                                    @Override
                                    public void onResult(DataApi.DataItemResult dataItemResult) {
                                        DataItem item = dataItemResult.getDataItem();
                                        // A failed read and an absent item both give null, so
                                        // callers cannot tell them apart.
                                        callback.onConfigDataMapFetched(dataItemResult.getStatus().isSuccess() && item != null
                                                ? DataMapItem.fromDataItem(item).getDataMap() : null);
                                    }
                                });
                    }
                });
    }

    /**
     * Merges the given keys into the stored configuration and writes it back.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient googleApiClient,
                                                    final DataMap configKeysToOverwrite) {
        // Read, merge, then write. Stored keys are copied first and the given keys second, so the
        // given ones win. For example, stored {a:1, b:2} with {b:3} gives {a:1, b:3}. With nothing
        // stored, only the given keys are written.
        fetchConfigDataMap(googleApiClient, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
                if (currentConfig != null) {
                    putDataMapRequest.getDataMap().putAll(currentConfig);
                }
                putDataMapRequest.getDataMap().putAll(configKeysToOverwrite);
                Logger.d("Overwriting config: " + configKeysToOverwrite);
                // The write's result is not awaited or checked.
                Wearable.DataApi.putDataItem(googleApiClient, putDataMapRequest.asPutDataRequest());
            }
        });
    }

    /**
     * Only static helpers, so no instances.
     */
    private WatchFaceUtil() { }
}
