/*
 * Settings screen with two spinners for heart rate and weather refresh choices. onCreate fills
 * each one from a string array, and once the configuration has been fetched, onFetched selects the
 * stored index and wires each spinner to write changes back under its key.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

/**
 * Prefs des mises a jour
 * <p/>
 */
public class SettingsRefresh extends SettingsAbstract {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        setContentView(R.layout.settings_refresh);
        String labels[] = getResources().getStringArray(R.array.heartRefresh_arrays);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner sp = (Spinner) findViewById(R.id.mySwitchRefreshHeart);
        sp.setAdapter(adapter);
        labels = getResources().getStringArray(R.array.weatherRefresh_arrays);
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        sp = (Spinner) findViewById(R.id.mySwitchRefreshWeather);
        sp.setAdapter(adapter);
    }

    @Override
    protected void onFetched(DataMap config) {
        // Defaults apply when config is null or lacks the key: index 2 for heart rate and index 1
        // for weather. Each index must exist in the matching array set in onCreate.
        SettingsUtil.setUpSpinner(this, true, "HEART_REFRESH", config, 2, R.id.mySwitchRefreshHeart);
        SettingsUtil.setUpSpinner(this, true, "WEATHER_REFRESH", config, 1, R.id.mySwitchRefreshWeather);
    }


}
