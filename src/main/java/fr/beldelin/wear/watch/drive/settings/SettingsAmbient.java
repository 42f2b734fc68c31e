/*
 * Ambient-mode settings screen. onCreate inflates its layout and gives the ambient spinner labels
 * from a string array; onFetched passes four keys of the received DataMap to SettingsUtil, tying
 * them to that spinner, two switches and a color picker. The spinner's labels come only from
 * onCreate, while onFetched passes just its key and view id.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

public class SettingsAmbient extends SettingsAbstract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");

        // Must come before findViewById below, which searches the hierarchy set here and returns
        // null without it.
        setContentView(R.layout.settings_ambient);

        String[] labels = getResources().getStringArray(R.array.ambientFull_arrays);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchAmbient = (Spinner) findViewById(R.id.mySwitchAmbient);
        mSwitchAmbient.setAdapter(adapter);
    }

    @Override
    protected void onFetched(DataMap config) {
        SettingsUtil.setUpSpinner(this, true, "AMBIENT_FULL", config, 0, R.id.mySwitchAmbient);

        SettingsUtil.setUpSwitchPicker(this, true, "WIREFRAME_HANDS", config, 0, R.id.mySwitchWireframe);
        SettingsUtil.setUpSwitchPicker(this, true, "CUSTOMSHORTCUT_AMB", config, 0, R.id.mySwitchCustomShortcutAmb);

        // Unlike the display screen's pickers, this one offers the separate ambient palette array.
        SettingsUtil.setUpColorPicker(this, true, "AMBIENT_LUMINOSITY", config, getResources().getColor(R.color.white900_color_watch_background),
                                        R.array.color_ambient_array, R.string.ambientColor,
                                        R.id.ambientColorlayout, R.id.preview_ambient_color_panel);

    }
}
