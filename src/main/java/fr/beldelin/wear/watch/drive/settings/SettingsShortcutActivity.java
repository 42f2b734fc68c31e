/*
 * Builds the shortcut settings screen from the fetched DataMap: a helper text, one spinner per
 * corner, and a switch to hide shortcuts with its description. Every control here receives the
 * premium flag.
 */
package fr.beldelin.wear.watch.drive.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;

public class SettingsShortcutActivity extends AbstractSettingsActivity {

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();

        configItems.add(new ConfigData.HelperConfigItem("", config, R.string.shortcutsDesc));
        boolean canAccessPremiumSettings = MainSettingsActivity.canAccessPremiumSettings();

        // All four corner spinners share the same label array and drawable array. Only the default
        // index differs: top-left 0, top-right 4, bottom-left 3 and bottom-right 8. Each index
        // must stay below the length of shortcut_arrays.
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "SHORTCUT_TLEFT", config, 0, R.string.shortcutTLeft, R.array.shortcut_arrays, R.array.shortcut_drawable_arrays));
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "SHORTCUT_TRIGHT", config, 4, R.string.shortcutTRight, R.array.shortcut_arrays, R.array.shortcut_drawable_arrays));
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "SHORTCUT_BLEFT", config, 3, R.string.shortcutBLeft, R.array.shortcut_arrays, R.array.shortcut_drawable_arrays));
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "SHORTCUT_BRIGHT", config, 8, R.string.shortcutBRight, R.array.shortcut_arrays, R.array.shortcut_drawable_arrays));
        // SHORTCUT_HIDE defaults to off (0), and its description helper follows right after it.
        configItems.add(new ConfigData.SwitchConfigItem(canAccessPremiumSettings, "SHORTCUT_HIDE", config, 0, R.string.hideShortcut));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.hideShortcutDesc));

        setData(configItems);
    }

}
