/*
 * Checks which entries the watch's settings menu lists, depending on the SDK level, on whether the
 * phone has the Play Store, and on whether a premium purchase is recorded. It also checks which
 * screen a row tap opens. Build.VERSION.SDK_INT and the phone's store availability are static, so
 * tearDown restores both after every test. setUp clears recorded purchases.
 */
package fr.beldelin.wear.watch.drive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.wearable.playstore.PlayStoreAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.beldelin.wear.watch.common.WatchFaceConfig;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WearApplication;
import fr.beldelin.wear.watch.framework.BaseConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class MainSettingsActivityTest {

    /**
     * Captured once when the class loads, so tearDown can undo the SDK override in
     * preWear2MenuOpensTheOldColorScreen.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private MainSettingsActivity mMenu;

    @Before
    public void setUp() {
        // Clears purchases recorded by an earlier test, so the premium state starts unpaid.
        InAppBillingService.reset();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
        PlayStoreAvailability.setPlayStoreAvailabilityOnPhone(PlayStoreAvailability.PLAY_STORE_ON_PHONE_AVAILABLE);
    }

    /**
     * Creates and binds a fresh holder for a position, whether or not the list has laid that row
     * out. Every row uses view type 0.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = (RecyclerView) mMenu.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Builds a new menu activity and reads the label of every adapter position, not only the
     * visible rows.
     */
    private List<String> open() {
        mMenu = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) mMenu.findViewById(R.id.recycler_view)).getAdapter().getItemCount(); i++) {
            labels.add(((TextView) row(i).itemView.findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    @Test
    public void wear2MenuListsItsEntriesUnpaidAndATapOpensTheScreen() {
        // The full list of twelve entries on the current SDK, with the phone's Play Store
        // available.
        assertEquals(Arrays.asList("Colors", "Widgets", "Shortcuts", "Refresh", "Units", "Ambient", "General",
                "Interactivity", "More settings", "Watch faces", "Rate", "Version"), open());
        // With no purchase recorded, premium settings stay locked.
        assertFalse(MainSettingsActivity.canAccessPremiumSettings());
        // Row 1 is Widgets, which opens SettingsTopWidgets.
        row(1).itemView.performClick();
        assertEquals(SettingsTopWidgets.class.getName(),
                shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void iphoneMenuDropsRefreshUnitsAndCheck() {
        // Without the Play Store on the phone, Refresh, Units and More settings are absent from
        // the list.
        PlayStoreAvailability.setPlayStoreAvailabilityOnPhone(PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE);
        assertEquals(Arrays.asList("Colors", "Widgets", "Shortcuts", "Ambient", "General", "Interactivity",
                "Watch faces", "Rate", "Version"), open());
    }

    @Test
    public void preWear2MenuOpensTheOldColorScreen() {
        // On an SDK level set to M, only three entries remain, and Colors opens SettingsColor.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        assertEquals(Arrays.asList("Colors", "More settings", "Version"), open());
        row(0).itemView.performClick();
        assertEquals(SettingsColor.class.getName(),
                shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPurchaseRecordedByTheTestUnlocksPremium() {
        // The three key parts are joined into one string and recorded with the SKU as a purchase.
        // The Widgets label then gains "(premium)".
        InAppBillingService.recordPurchaseForTest(WatchFaceConfig.base64EncodedPublicKey1
                + WatchFaceConfig.base64EncodedPublicKey2 + WatchFaceConfig.base64EncodedPublicKey3, BaseConfig.SKU_WBEER);
        assertEquals("Widgets (premium)", open().get(1));
        assertTrue(MainSettingsActivity.canAccessPremiumSettings());
    }
}
