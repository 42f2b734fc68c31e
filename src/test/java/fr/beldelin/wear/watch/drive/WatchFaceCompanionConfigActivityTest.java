/*
 * Tests the phone's configuration screen against the fake wearable network. setUp resets the
 * network and connects a client that plays the watch's part: it writes and reads the config data
 * item and listens for the messages the screen sends. idleUntil and startConfig are shared with
 * PresetFragmentTest. The tests cover changes that reach the watch, settings kept only on the
 * phone, input checks, the rate link, how the preview draws, and the background connection
 * thread's lifetime.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.drive.color.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class WatchFaceCompanionConfigActivityTest {

    private GoogleApiClient mClient;

    @Before
    public void setUp() {
        WearNetwork.reset();
        mClient = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        mClient.connect();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, running main-thread work between checks; it
     * returns quietly on timeout, so callers assert afterwards.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the configuration screen and waits for its loading dialog to close. */
    static WatchFaceCompanionConfigActivity startConfig() throws Exception {
        WatchFaceCompanionConfigActivity activity = Robolectric.setupActivity(WatchFaceCompanionConfigActivity.class);
        // Captured right after start, while the loading dialog is the latest one, before later
        // dialogs can replace it.
        final AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> !loading.isShowing());
        return activity;
    }

    @Test
    public void readsTheWatchConfigAndAChangeReachesTheWatchItem() throws Exception {
        DataMap stored = new DataMap();
        stored.putInt("HANDS", 2);
        // Stores HANDS = 2 in the config item before the screen opens, so the screen has to read
        // it from there.
        WatchFaceUtil.overwriteKeysInConfigDataMap(mClient, stored);
        // the watch face runs: it merges the phone's messages into its item
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(WatchFaceService.class).onCreateEngine();
        engine.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        WatchFaceCompanionConfigActivity activity = startConfig();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.mySwitchHandsIdx)).getSelectedItemPosition());

        ((Switch) activity.findViewById(R.id.mySwitchTwelve)).setChecked(true);
        final DataMap[] item = new DataMap[1];
        // Each poll fetches the item again; the callback fills item[0], and the loop ends once
        // TWELVE_MODE is 1.
        idleUntil(() -> {
            WatchFaceUtil.fetchConfigDataMap(mClient, config -> item[0] = config);
            return item[0] != null && item[0].getInt("TWELVE_MODE", 0) == 1;
        });
        assertEquals(1, item[0].getInt("TWELVE_MODE", 0));
        // HANDS survives the merge, so a change updates its key without dropping the others.
        assertEquals(2, item[0].getInt("HANDS", 0));
    }

    /**
     * Messages are collected in the order they arrive, each payload decoded into a DataMap.
     */
    private List<DataMap> listen() {
        final List<DataMap> sent = new ArrayList<DataMap>();
        Wearable.MessageApi.addListener(mClient, new MessageApi.MessageListener() {
            @Override
            public void onMessageReceived(MessageEvent event) {
                sent.add(DataMap.fromByteArray(event.getData()));
            }
        });
        return sent;
    }

    @Test
    public void theRunnerWidgetWaitsForTheFitnessClient() throws Exception {
        WatchFaceCompanionConfigActivity activity = startConfig();
        List<DataMap> sent = listen();
        ((Spinner) activity.findViewById(R.id.mySwitchWidgetLeft)).setSelection(2);
        // Nothing is sent synchronously; the message goes out only once main-thread work runs.
        assertEquals(0, sent.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.get(0).getInt("WIDGET_LEFT", 0));
        assertEquals(2, activity.getPreset().getIntValue("WIDGET_LEFT"));
    }

    @Test
    public void theWeatherProviderIsKeptInPreferencesOnly() throws Exception {
        WatchFaceCompanionConfigActivity activity = startConfig();
        List<DataMap> sent = listen();
        ((Spinner) activity.findViewById(R.id.mySwitchWProvider)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The weather provider is written to default preferences and never sent to the watch.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("WEATHER_PROVIDER", 0));
        assertEquals(0, sent.size());
    }

    @Test
    public void aPickedColourIsShownAndSent() throws Exception {
        WatchFaceCompanionConfigActivity activity = startConfig();
        List<DataMap> sent = listen();
        activity.findViewById(R.id.colorborderlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click opens a picker tagged "colorpicker"; the choice is made by calling its
        // callback directly.
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("colorpicker");
        picker.onColorSelected(0xFF00897B);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF00897B, sent.get(0).getInt("BORDER_COLOR", 0));
        // The chosen colour is sent as BORDER_COLOR, shown on the widgets view, and marks the
        // preset as modified on the manage button.
        assertEquals(0xFF00897B, ((ColorDrawable) activity.findViewById(R.id.viewWidgets).getBackground()).getColor());
        assertTrue(((Button) activity.findViewById(R.id.buttonManagePreset)).getText().toString()
                .endsWith("(" + activity.getString(R.string.presetModified) + ")"));
    }

    @Test
    public void aDriverNameWithASeparatorIsRefused() throws Exception {
        WatchFaceCompanionConfigActivity activity = startConfig();
        List<DataMap> sent = listen();
        EditText name = (EditText) activity.findViewById(R.id.mySwitchDriver);
        // ';' ends each pair in the preset text form, so a name containing it is refused with a
        // toast.
        name.setText("A;B");
        activity.findViewById(R.id.buttonDriverSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.charNotAllowed), ShadowToast.getTextOfLatestToast());
        name.setText("ACE");
        activity.findViewById(R.id.buttonDriverSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One message only: the refused name sent nothing.
        assertEquals(1, sent.size());
        assertEquals("ACE", sent.get(0).getString("DRIVER_NAME", ""));
    }

    @Test
    public void theRateLinkOpensTheStoreAndIsCounted() throws Exception {
        WatchFaceCompanionConfigActivity activity = startConfig();
        activity.findViewById(R.id.buttonRate).performClick();
        // The store link carries a URL-encoded referrer, while the analytics label records the
        // link without it.
        assertEquals("market://details?id=fr.beldelin.wear.watch.drive&referrer=utm_source%3Ddrive%26utm_medium%3Dapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        List<Map<String, String>> hits = Analytics.getTracker().getHits();
        assertEquals("link market://details?id=fr.beldelin.wear.watch.drive", hits.get(hits.size() - 1).get("&el"));
    }

    /**
     * Applies background 3 and face 1 either before or after the 320×320 surface is reported, then
     * renders one frame.
     */
    private static Bitmap preview(boolean chosenBeforeSizing) {
        PreviewView preview = new PreviewView(RuntimeEnvironment.getApplication());
        if (chosenBeforeSizing) {
            preview.setBgIdx(3);
            preview.setFaceIdx(1);
        }
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(preview.getHolder(), 0, 320, 320);
        }
        if (!chosenBeforeSizing) {
            preview.setBgIdx(3);
            preview.setFaceIdx(1);
        }
        Bitmap screen = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        preview.drawStuff(new Canvas(screen));
        return screen;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePreviewSizedAfterABackgroundAndFaceChoiceShowsThem() {
        // Pixel-identical frames show that the order of choosing and sizing does not matter.
        assertTrue(preview(true).sameAs(preview(false)));
    }

    /** Whether a thread started since before still runs the screen's connection work. */
    private static boolean connectionThreadRuns(Set<Thread> before) {
        // Counts only threads absent from the earlier snapshot whose stack holds a frame of a
        // nested or anonymous class of the activity.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (!before.contains(thread.getKey()))
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().startsWith(WatchFaceCompanionConfigActivity.class.getName() + "$"))
                        return true;
        return false;
    }

    @Test
    public void theConnectionThreadEndsOnceTheConfigIsAskedFor() throws Exception {
        // Snapshot of threads alive before the screen starts, so older threads are ignored.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        startConfig();
        idleUntil(() -> !connectionThreadRuns(before));
        assertFalse(connectionThreadRuns(before));
    }

    @Test
    public void noPeerShowsTheNoDeviceDialogUntilItIsClosed() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // With no node connected, the screen must show the no-device dialog; closing it with the
        // positive button dismisses it and lets the connection thread end.
        WearNetwork.setNodeConnected(false);
        Robolectric.setupActivity(WatchFaceCompanionConfigActivity.class);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .equals(RuntimeEnvironment.getApplication().getString(R.string.title_no_device_connected)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !connectionThreadRuns(before));
        assertFalse(dialog.isShowing());
        assertFalse(connectionThreadRuns(before));
    }
}
