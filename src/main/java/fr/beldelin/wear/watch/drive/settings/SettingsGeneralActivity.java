/*
 * Builds the general settings screen. onCreate prepares the time zone labels once, and onFetched
 * then builds spinners, an editable driver name and switches from the fetched DataMap and passes
 * them to setData.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.framework.utils.Utils;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;
import java.util.TimeZone;

public class SettingsGeneralActivity extends AbstractSettingsActivity {
    /**
     * These are spinner labels for TIMEZONE. Index 0 is the timezone1 string, and index i+1 is the
     * i-th entry of R.array.timezones.
     */
    private ArrayList<String> mTzArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] timeZones = getResources().getStringArray(R.array.timezones);
        mTzArray = new ArrayList<>();
        // Because this entry goes in first at index 0, the TIMEZONE default of 0 selects it. For
        // example, the third zone in the resource array ends up at spinner index 3.
        mTzArray.add(getResources().getString(R.string.timezone1));
        for (int i = 0; i < timeZones.length; i++)
            mTzArray.add(Utils.displayTimeZone(TimeZone.getTimeZone(timeZones[i])));
    }

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();
        boolean canAccessPremiumSettings = MainSettingsActivity.canAccessPremiumSettings();

        // This spinner takes the prepared string list rather than an array resource id, so it
        // needs onCreate to have filled mTzArray first.
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "TIMEZONE", config, 0, R.string.timezone, mTzArray, -1));
        // The driver name defaults to the app_name_wf string and receives the premium flag.
        // BRAND_NAME defaults to on.
        configItems.add(new ConfigData.EditConfigItem(canAccessPremiumSettings, "DRIVER_NAME", config, R.string.driverName, getResources().getString(R.string.app_name_wf)));
        configItems.add(new ConfigData.SwitchConfigItem(true, "BRAND_NAME", config, 1, R.string.brandName));
        // SCREEN_ON_DURATION defaults to index 0 and is followed by its description helper.
        configItems.add(new ConfigData.SpinnerConfigItem(true, "SCREEN_ON_DURATION", config, 0, R.string.screenOn, R.array.screenOn_arrays, -1));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.screenOnDesc));
        configItems.add(new ConfigData.SwitchConfigItem(true, "FORCED_US_DATE", config, 0, R.string.dateForcedUS));
        configItems.add(new ConfigData.SwitchConfigItem(true, "TWELVE_MODE", config, 0, R.string.twelveMode));
        configItems.add(new ConfigData.SwitchConfigItem(true, "VIBRATE_BLUETOOTH", config, 0, R.string.vibrateBlueTooth));
        configItems.add(new ConfigData.SwitchConfigItem(true, "VIBRATE", config, 0, R.string.vibrate));
        configItems.add(new ConfigData.SwitchConfigItem(true, "LEFTY", config, 0, R.string.lefty));

        setData(configItems);
    }

}
