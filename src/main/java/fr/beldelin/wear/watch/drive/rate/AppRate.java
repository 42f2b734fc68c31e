/*
 * Keeps a launch count, an install time, a remind time and an opt-out flag in the app_rate
 * preferences, and shows a rate dialog once every threshold passes. A caller configures an
 * instance through with(...) and the chained setters, calls monitor() on each launch, then calls
 * the static showRateDialogIfMeetsConditions, which uses whichever instance with(...) made last.
 * The dialog's buttons write back to the same preferences that meetsConditions reads, so each
 * answer decides whether and when the next check can pass.
 */
package fr.beldelin.wear.watch.drive.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import fr.beldelin.wear.watch.drive.R;

/**
 * Asks the user to rate the app once it has been installed for some days and launched some times;
 * "later" asks again after the remind interval, "no thanks" never again. Kept in its own
 * preferences file, apart from the presets.
 */
public class AppRate {

    public enum StoreType { GOOGLEPLAY }

    static final String PREF_FILE = "app_rate";
    static final String KEY_INSTALL_DATE = "install_date";
    static final String KEY_LAUNCH_TIMES = "launch_times";
    static final String KEY_REMIND_DATE = "remind_date";
    static final String KEY_OPT_OUT = "opt_out";
    /**
     * Milliseconds in a day; because it is a long, mInstallDays * DAY is computed in long and does
     * not overflow int for large day counts.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Replaced by every with(...) call; the static dialog method reads it, so settings made on an
     * earlier instance are lost.
     */
    private static AppRate sInstance;

    private final SharedPreferences mPrefs;
    /**
     * Defaults: 10 days installed, 10 launches, 1 day between reminders, a later button, and a
     * dialog that cannot be dismissed.
     */
    private int mInstallDays = 10;
    private int mLaunchTimes = 10;
    private int mRemindInterval = 1;
    private boolean mShowLaterButton = true;
    private boolean mCancelable = false;

    private AppRate(Context context) {
        mPrefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static AppRate with(Context context) {
        sInstance = new AppRate(context);
        return sInstance;
    }

    /** Only the Play store is known: the rate button opens its page of this app. */
    public AppRate setStoreType(StoreType storeType) {
        return this;
    }

    public AppRate setInstallDays(int installDays) {
        mInstallDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        mLaunchTimes = launchTimes;
        return this;
    }

    public AppRate setRemindInterval(int remindInterval) {
        mRemindInterval = remindInterval;
        return this;
    }

    public AppRate setShowLaterButton(boolean showLaterButton) {
        mShowLaterButton = showLaterButton;
        return this;
    }

    public AppRate setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /** Records the install date on the first launch and counts this launch. */
    public void monitor() {
        SharedPreferences.Editor editor = mPrefs.edit();
        // 0 means never recorded, so only the first monitored launch stamps the install time and
        // later launches keep it.
        if (mPrefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // The count is read back by meetsConditions; commit() writes synchronously before monitor
        // returns.
        editor.putInt(KEY_LAUNCH_TIMES, mPrefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.commit();
    }

    /** Shows the dialog set up by the last with(...) when its conditions are met. */
    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        // False with no dialog when with(...) was never called in this process or a threshold is
        // unmet.
        if (sInstance == null || !sInstance.meetsConditions()) {
            return false;
        }
        sInstance.showRateDialog(activity);
        return true;
    }

    /**
     * All four must hold. A missing install date defaults to now, so the age is 0 and the check
     * fails unless mInstallDays is 0 or less; a missing remind date defaults to 0, so that check
     * passes until later is pressed. Example with the defaults: 12 launches, installed 11 days
     * ago, later pressed 2 days ago gives 12 >= 10, 11 >= 10 and 2 >= 1, so the dialog shows.
     */
    private boolean meetsConditions() {
        long now = System.currentTimeMillis();
        return !mPrefs.getBoolean(KEY_OPT_OUT, false)
                && mPrefs.getInt(KEY_LAUNCH_TIMES, 0) >= mLaunchTimes
                && now - mPrefs.getLong(KEY_INSTALL_DATE, now) >= mInstallDays * DAY
                && now - mPrefs.getLong(KEY_REMIND_DATE, 0) >= mRemindInterval * DAY;
    }

    private void showRateDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setCancelable(mCancelable)
                .setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opt-out is stored before the store opens, so rating also ends all future
                        // prompts.
                        mPrefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
                        // The market: scheme opens the store listing for this package id.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPrefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
                    }
                });
        // Without this button the user can only rate or opt out; dismissing a cancelable dialog
        // writes nothing, so it comes back at the next check.
        if (mShowLaterButton) {
            builder.setNeutralButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stamps now, so meetsConditions waits mRemindInterval days from this tap
                    // while the launch count and install age still pass.
                    mPrefs.edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).commit();
                }
            });
        }
        builder.show();
    }
}
