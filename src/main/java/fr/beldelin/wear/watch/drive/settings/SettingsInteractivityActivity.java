/*
 * Builds the interactivity settings screen from the fetched DataMap. A top helper text comes
 * first, then three controls that each receive the premium flag, then a helper explaining the
 * locker.
 */
package fr.beldelin.wear.watch.drive.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;

public class SettingsInteractivityActivity extends AbstractSettingsActivity {

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();

        configItems.add(new ConfigData.HelperConfigItem("", config, R.string.interactivDesc));
        boolean canAccessPremiumSettings = MainSettingsActivity.canAccessPremiumSettings();
        // The default 2 selects the third entry of interactivity_arrays. No second array is passed
        // (-1).
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "INTERACTIV_MODE", config, 2, R.string.interactivWidget, R.array.interactivity_arrays, -1));
        // Both switches default to off (0).
        configItems.add(new ConfigData.SwitchConfigItem(canAccessPremiumSettings, "TOUCH_AREAS", config, 0, R.string.touchAreas));
        configItems.add(new ConfigData.SwitchConfigItem(canAccessPremiumSettings, "LOCKER", config, 0, R.string.locker));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.lockerDesc));

        setData(configItems);
    }

}
