/*
 * Settings screen for the weather unit. onCreate fills the spinner from the unit string array, and
 * onFetched binds it to the WEATHER_UNIT key, so the stored value is the index of the chosen unit
 * in that array.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

/**
 * Prefs de la meteo
 * <p/>
 */
public class SettingsWeather extends SettingsAbstract {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        setContentView(R.layout.settings_weather);
        String labels[] = getResources().getStringArray(R.array.weatherUnit_arrays);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner sp = (Spinner) findViewById(R.id.mySwitchWeatherUnit);
        sp.setAdapter(adapter);
    }

    @Override
    protected void onFetched(DataMap config) {
        // Index 0, the first entry of the unit array, is used when config is null or holds no
        // WEATHER_UNIT.
        SettingsUtil.setUpSpinner(this, true, "WEATHER_UNIT", config, 0, R.id.mySwitchWeatherUnit);
    }


}
