package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceCompanionConfigActivityTest {

    private GoogleApiClient mClient;

    @Before
    public void setUp() {
        WearNetwork.reset();
        mClient = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        mClient.connect();
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the configuration screen and waits for its loading dialog to close. */
    static WatchFaceCompanionConfigActivity startConfig() throws Exception {
        WatchFaceCompanionConfigActivity activity = Robolectric.setupActivity(WatchFaceCompanionConfigActivity.class);
        final AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> !loading.isShowing());
        return activity;
    }

    @Test
    public void readsTheWatchConfigAndSendsAChange() throws Exception {
        DataMap stored = new DataMap();
        stored.putInt("HANDS", 2);
        WatchFaceUtil.overwriteKeysInConfigDataMap(mClient, stored);
        final List<DataMap> sent = new ArrayList<DataMap>();
        Wearable.MessageApi.addListener(mClient, new MessageApi.MessageListener() {
            @Override
            public void onMessageReceived(MessageEvent event) {
                sent.add(DataMap.fromByteArray(event.getData()));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        WatchFaceCompanionConfigActivity activity = startConfig();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.mySwitchHandsIdx)).getSelectedItemPosition());

        ((Switch) activity.findViewById(R.id.mySwitchTwelve)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getInt("TWELVE_MODE", 0));
    }

    @Test
    public void noPeerShowsTheNoDeviceDialog() throws Exception {
        WearNetwork.setNodeConnected(false);
        Robolectric.setupActivity(WatchFaceCompanionConfigActivity.class);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .equals(RuntimeEnvironment.getApplication().getString(R.string.title_no_device_connected)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
