/*
 * Maps the shortcut type to an Intent and starts it from mContext when the area is tapped.
 * getIntent builds one intent per type and reads the shared preferences only for the custom type.
 * onTap starts that intent and returns false when there is no intent or no app answers it.
 */
package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.Settings;

import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.utils.Logger;

/**
 * A tap starts the shortcut's action. The custom one starts the app chosen for this corner
 * (kept under the value key by CustomShortcutActivity), or opens that chooser while none is.
 */
public class InteractiveAreaShortcutWear extends InteractiveAreaShortcut {

    public InteractiveAreaShortcutWear(Context ctx, String key, String valueKey, int defaultType) {
        super(ctx, key, valueKey, defaultType);
    }

    /**
     * Returns null for any type not listed, which onTap turns into an unhandled tap.
     */
    private Intent getIntent() {
        switch (mType) {
            // Sends the same extras as InteractiveAreaWidgetWear, here with param1 set to -1 and
            // an empty detail.
            case BaseConfig.SHORTCUT_FLASHLIGHT:
                // a white page
                return new Intent().setClassName(mContext, mContext.getPackageName() + ".InteractiveActivity")
                        .putExtra("param1", -1).putExtra("param2", "")
                        .putExtra("color1", 0xFFFFFFFF).putExtra("color2", 0xFFFFFFFF);
            case BaseConfig.SHORTCUT_SETTINGS: return new Intent(Settings.ACTION_SETTINGS);
            case BaseConfig.SHORTCUT_TRANSLATE: return new Intent(Intent.ACTION_TRANSLATE);
            case BaseConfig.SHORTCUT_DESKCLOCK: return new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            case BaseConfig.SHORTCUT_TIMER: return new Intent(AlarmClock.ACTION_SHOW_TIMERS);
            case BaseConfig.SHORTCUT_MAPS: return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
            // makeMainSelectorActivity starts the main activity of whichever app has the calendar
            // category, without naming that app.
            case BaseConfig.SHORTCUT_AGENDA: return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
            case BaseConfig.SHORTCUT_GPLAY: return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET);
            case BaseConfig.SHORTCUT_STOPWATCH: return new Intent("com.google.android.wearable.action.STOPWATCH");
            case BaseConfig.SHORTCUT_CUSTOM:
                // The stored value is a ComponentName in flattened form, as
                // ComponentName.unflattenFromString reads it.
                String app = PreferenceManager.getDefaultSharedPreferences(mContext).getString(mValueKey, null);
                if (app != null)
                    return Intent.makeMainActivity(ComponentName.unflattenFromString(app));
                // With nothing stored, the chooser is opened instead, and it receives the
                // preference key under "KEY".
                return new Intent().setClassName(mContext, mContext.getPackageName() + ".CustomShortcutActivity")
                        .putExtra("KEY", mValueKey);
        }
        return null;
    }

    @Override
    public boolean onTap(BridgeConfig config) {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed whenever mContext is not an Activity.
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.d("InteractiveAreaShortcutWear", "no app for shortcut " + mType);
            return false;
        }
    }
}
