/*
 * Builds the refresh settings screen from the fetched DataMap: two spinners for heart rate and
 * weather refresh, each passed true instead of the premium flag.
 */
package fr.beldelin.wear.watch.drive.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;

public class SettingsRefreshActivity extends AbstractSettingsActivity {

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();

        // Defaults are index 2 for the heart rate spinner and index 1 for the weather spinner in
        // their own arrays.
        configItems.add(new ConfigData.SpinnerConfigItem(true, "HEART_REFRESH", config, 2, R.string.heartRefresh, R.array.heartRefresh_arrays, -1));
        configItems.add(new ConfigData.SpinnerConfigItem(true, "WEATHER_REFRESH", config, 1, R.string.weatherRefresh, R.array.weatherRefresh_arrays, -1));

        setData(configItems);
    }

}
