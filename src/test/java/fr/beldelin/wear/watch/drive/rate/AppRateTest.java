/*
 * Exercises AppRate's rules for showing the rating dialog. The dialog waits for a minimum install
 * age and launch count. "Later" postpones it by the remind interval, and "rate" opens the store
 * and ends the prompts. Each launch() configures AppRate as the configuration screen does, then
 * asks whether the dialog shows. Time passes by backdating dates stored in AppRate's preferences
 * file.
 */
package fr.beldelin.wear.watch.drive.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.beldelin.wear.watch.drive.MobileApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class AppRateTest {

    private Activity mActivity;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mActivity = Robolectric.setupActivity(Activity.class);
        mPrefs = mActivity.getSharedPreferences(AppRate.PREF_FILE, Context.MODE_PRIVATE);
    }

    /** One launch as the configuration screen makes it. */
    private boolean launch() {
        // Install days 1, launch times 3 and remind interval 1 day; monitor() runs on every launch
        // before the check.
        AppRate.with(mActivity).setStoreType(AppRate.StoreType.GOOGLEPLAY).setInstallDays(1).setLaunchTimes(3)
                .setRemindInterval(1).setShowLaterButton(true).setCancelable(false).monitor();
        return AppRate.showRateDialogIfMeetsConditions(mActivity);
    }

    private void installedDaysAgo(int days) {
        // 24L forces long arithmetic, so larger day counts cannot overflow int; 2 days gives
        // 172,800,000 ms.
        mPrefs.edit().putLong(AppRate.KEY_INSTALL_DATE, System.currentTimeMillis() - days * 24L * 3600 * 1000).commit();
    }

    private void press(int button) {
        // Clicks a button on the latest dialog, then idles so the click handlers run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDialogWaitsForTheInstallDaysAndTheLaunches() {
        // Three launches reach the count of 3, but the install date is today, under the 1 day
        // minimum, so each returns false.
        assertFalse(launch());
        assertFalse(launch());
        assertFalse(launch());
        installedDaysAgo(2);
        // With the install backdated 2 days, the fourth launch meets both conditions.
        assertTrue(launch());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterAsksAgainAfterTheRemindInterval() {
        installedDaysAgo(2);
        launch();
        launch();
        assertTrue(launch());
        // The neutral button is "later", which records a remind date of now.
        press(AlertDialog.BUTTON_NEUTRAL);
        // The next launch falls inside the 1 day interval, so the dialog does not show.
        assertFalse(launch());
        // Backdating the remind date by 2 days exceeds the 1 day interval, so the dialog shows
        // again.
        mPrefs.edit().putLong(AppRate.KEY_REMIND_DATE, System.currentTimeMillis() - 2 * 24L * 3600 * 1000).commit();
        assertTrue(launch());
    }

    @Test
    public void rateOpensTheStoreAndNeverAsksAgain() {
        installedDaysAgo(2);
        launch();
        launch();
        launch();
        // The positive button rates: it opens the store page for this package, and no later launch
        // shows the dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + mActivity.getPackageName(),
                shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertFalse(launch());
    }
}
