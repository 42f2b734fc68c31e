/*
 * Checks that successive calls to WatchFaceUtil.overwriteKeysInConfigDataMap merge into one stored
 * config item. A later write replaces only the keys it carries; every other key stays as written
 * before, which fetchConfigDataMap then reads back.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceUtilTest {

    @Before
    public void setUp() {
        // Clears the shared network, so the first write creates the item rather than merging into
        // data left by another test.
        WearNetwork.reset();
    }

    @Test
    public void keysAreMergedIntoTheExistingItem() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API).build();
        client.connect();
        DataMap first = new DataMap();
        first.putInt("HANDS", 1);
        first.putString("DRIVER_NAME", "ACE");
        WatchFaceUtil.overwriteKeysInConfigDataMap(client, first);
        // Idles between writes so the first item is stored before the second write reads and
        // merges it.
        shadowOf(Looper.getMainLooper()).idle();
        DataMap second = new DataMap();
        second.putInt("HANDS", 2);
        WatchFaceUtil.overwriteKeysInConfigDataMap(client, second);
        shadowOf(Looper.getMainLooper()).idle();

        // A one-element array carries the config out of the anonymous callback, which can only
        // capture final locals.
        final DataMap[] stored = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(client, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                stored[0] = config;
            }
        });
        // The fetch result is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // HANDS was overwritten from 1 to 2, while DRIVER_NAME, absent from the second write,
        // survives as "ACE".
        assertEquals(2, stored[0].getInt("HANDS", 0));
        assertEquals("ACE", stored[0].getString("DRIVER_NAME", ""));
    }
}
