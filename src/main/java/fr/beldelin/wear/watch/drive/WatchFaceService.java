/*
 * Runs the watch face, drawing it through WatchFacePainterWear once a second while interactive and
 * once a minute in ambient mode. After the Google API client connects, it reads the configuration
 * and the phone's data items from the local node. It then follows their changes through
 * onDataChanged, sending the configuration to the painter and keeping the rest by endpoint for
 * getDataMap. Messages from the phone are merged into the stored configuration, and that write
 * comes back as a data change. Complication updates, taps, ambient and surface changes are all
 * forwarded to the painter, followed by a redraw.
 */
package fr.beldelin.wear.watch.drive;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaComplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The watch face service. Its Engine draws WatchFacePainterWear, applies the configuration item
 * (WatchFaceUtil.PATH_WITH_FEATURE) and its changes, merges the phone's messages on that path into
 * it, keeps the items the phone publishes at the path plus an endpoint for the widgets, and hands
 * the data of the dials' complications to the dials.
 */
public class WatchFaceService extends CanvasWatchFaceService {

    /**
     * Row i lists the complication types the dial of complication id i (left 0, center 1,
     * right 2) can show.
     */
    public static final int[][] COMPLICATION_SUPPORTED_TYPES = {
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE},
            {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE}
    };

    // the configuration item, then the phone's items the widgets show
    private static final String[] ENDPOINTS = {"", BaseConfig.PATH_ENDPOINT_PHONE_WEATHER,
            BaseConfig.PATH_ENDPOINT_PHONE_BATTERY, BaseConfig.PATH_ENDPOINT_PHONE_STEPS,
            BaseConfig.PATH_ENDPOINT_PHONE_GMAIL, BaseConfig.PATH_ENDPOINT_PHONE_CALORIES,
            BaseConfig.PATH_ENDPOINT_PHONE_DISTANCE};

    /**
     * Each call builds a new Engine, with its own painter, client and stored data.
     */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private class Engine extends CanvasWatchFaceService.Engine implements IInteractiveAreaUser, PathGiver,
            GoogleApiClient.ConnectionCallbacks, DataApi.DataListener, MessageApi.MessageListener {

        /**
         * Keyed by the path after PATH_WITH_FEATURE, e.g. the weather endpoint; getDataMap returns
         * null for an endpoint whose item has not arrived yet.
         */
        private final Map<String, DataMap> mData = new HashMap<>();
        /**
         * Posts to the main looper, so mTick runs on the same thread as the engine's other
         * callbacks.
         */
        private final Handler mUpdateTimeHandler = new Handler(Looper.getMainLooper());
        // interactive mode redraws at each second
        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                // The delay aims at the next whole second. For example, at 250 ms past a second it
                // waits 750 ms. The chain stops by itself once ambient mode begins.
                invalidate();
                if (!isInAmbientMode())
                    mUpdateTimeHandler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
            }
        };
        private GoogleApiClient mGoogleApiClient;
        private WatchFacePainterWear mPainter;
        private boolean mIsRound;

        @Override
        public void onCreate() {
            super.onCreate();
            // The painter gets this engine both as the interactive-area user and as the path
            // giver, the latter serving getDataMap.
            mPainter = new WatchFacePainterWear(WatchFaceService.this, this, this, new BridgeConfig(WatchFaceService.this));
            // the defaults, until the configuration item is read
            mPainter.applyConfig(this, new DataMap());
            // Requests the three dials' complications; their data arrives in
            // onComplicationDataUpdate.
            setActiveComplications(WatchFacePainter.LEFT_DIAL_COMPLICATION, WatchFacePainter.CENTER_DIAL_COMPLICATION,
                    WatchFacePainter.RIGHT_DIAL_COMPLICATION);
            mGoogleApiClient = new GoogleApiClient.Builder(WatchFaceService.this)
                    .addConnectionCallbacks(this)
                    .addApi(Wearable.API)
                    .build();
            mGoogleApiClient.connect();
            // Starts the per-second ticks at once if the watch is interactive.
            updateTimer();
        }

        @Override
        public void onDestroy() {
            // Removed first, so no pending tick redraws an engine that is being torn down.
            mUpdateTimeHandler.removeCallbacks(mTick);
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            // The listeners are removed while the client is still connected, and only then is it
            // disconnected.
            mGoogleApiClient.disconnect();
            super.onDestroy();
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // Listeners are registered before the reads below, so a change made after a read still
            // arrives through onDataChanged.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            Wearable.MessageApi.addListener(mGoogleApiClient, this);
            Wearable.NodeApi.getLocalNode(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
                @Override
                public void onResult(NodeApi.GetLocalNodeResult result) {
                    for (String endpoint : ENDPOINTS) {
                        Uri uri = new Uri.Builder().scheme("wear").authority(result.getNode().getId())
                                .path(WatchFaceUtil.PATH_WITH_FEATURE + endpoint).build();
                        Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                            @Override
                            public void onResult(DataApi.DataItemResult itemResult) {
                                // A missing item is skipped; the painter keeps its defaults or the
                                // endpoint stays absent from mData.
                                if (itemResult.getDataItem() != null)
                                    onItem(itemResult.getDataItem());
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }

        /**
         * Every path goes through here, from the initial reads and from changes. The exact
         * configuration path is sent to the painter. Any longer path starting with it is stored
         * under its suffix, for example PATH_WITH_FEATURE plus the battery endpoint becomes the
         * battery endpoint's key. Other paths are ignored.
         */
        private void onItem(DataItem item) {
            String path = item.getUri().getPath();
            if (!path.startsWith(WatchFaceUtil.PATH_WITH_FEATURE))
                return;
            DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
            if (path.equals(WatchFaceUtil.PATH_WITH_FEATURE))
                mPainter.applyConfig(this, dataMap);
            else
                mData.put(path.substring(WatchFaceUtil.PATH_WITH_FEATURE.length()), dataMap);
            invalidate();
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            for (DataEvent event : dataEvents) {
                if (event.getType() == DataEvent.TYPE_CHANGED)
                    onItem(event.getDataItem());
            }
            // The buffer must be released once its events are consumed; the items read from it are
            // not used after this.
            dataEvents.release();
        }

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            if (messageEvent.getPath().equals(WatchFaceUtil.PATH_WITH_FEATURE))
                WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, DataMap.fromByteArray(messageEvent.getData()));
        }

        @Override
        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
            // Every dial gets each update together with its id. All three widgets must be
            // InteractiveAreaComplication instances, or the cast throws.
            for (InteractiveAreaWidget dial : new InteractiveAreaWidget[]{mPainter.mWidgetLeft, mPainter.mWidgetCenter, mPainter.mWidgetRight})
                ((InteractiveAreaComplication) dial).setComplicationData(complicationId, data);
            invalidate();
        }

        @Override
        public DataMap getDataMap(String endpoint) {
            return mData.get(endpoint);
        }

        @Override
        public void computeWatchFaceStyle() {
            invalidate();
        }

        @Override
        public void onApplyWindowInsets(boolean isRound) {
            super.onApplyWindowInsets(isRound);
            mIsRound = isRound;
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            // Uses the shape last reported by onApplyWindowInsets, which is false until that
            // callback runs.
            mPainter.onSurfaceChanged(width, height, mIsRound);
            super.onSurfaceChanged(width, height);
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Low-bit ambient defaults to false when the property is absent.
            mPainter.setLowBitAmbient(properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false));
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            mPainter.setAmbientMode(inAmbientMode);
            invalidate();
            // Restarts or stops the per-second ticks to match the new mode.
            updateTimer();
        }

        @Override
        public void onTimeTick() {
            // In ambient mode this minute tick is the only thing that triggers a redraw.
            super.onTimeTick();
            invalidate();
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Only complete taps count; the face redraws only when the painter reports that the
            // tap changed something.
            if (tapType == TAP_TYPE_TAP && mPainter.onTap(x, y))
                invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The painter is given the current wall-clock time in milliseconds; the bounds are not
            // used.
            mPainter.draw(canvas, System.currentTimeMillis());
        }

        private void updateTimer() {
            // Removing first keeps at most one mTick pending, however often this runs. In ambient
            // mode nothing is posted.
            mUpdateTimeHandler.removeCallbacks(mTick);
            if (!isInAmbientMode())
                mUpdateTimeHandler.post(mTick);
        }
    }
}
