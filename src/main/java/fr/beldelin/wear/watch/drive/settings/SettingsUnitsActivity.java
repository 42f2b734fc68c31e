/*
 * Builds the units settings screen from the fetched DataMap: an ISO week switch and spinners for
 * weather and distance units. Every item is passed true instead of the premium flag.
 */
package fr.beldelin.wear.watch.drive.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;

public class SettingsUnitsActivity extends AbstractSettingsActivity {

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();

        // All three items default to 0: the switch to off, and each spinner to the first entry of
        // its array.
        configItems.add(new ConfigData.SwitchConfigItem(true, "WEEK_ISO", config, 0, R.string.weekIsoUnit));
        configItems.add(new ConfigData.SpinnerConfigItem(true, "WEATHER_UNIT", config, 0, R.string.weatherUnit, R.array.weatherUnit_arrays, -1));
        configItems.add(new ConfigData.SpinnerConfigItem(true, "DISTANCE_UNIT", config, 0, R.string.distanceUnit, R.array.distanceUnit_arrays, -1));

        setData(configItems);
    }

}
