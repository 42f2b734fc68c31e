/*
 * Interactivity settings screen. onCreate inflates its layout and gives the interactive-mode
 * spinner its labels; onFetched binds the received DataMap through SettingsUtil to that spinner
 * under INTERACTIV_MODE and to two switches.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

public class SettingsInteractivity extends SettingsAbstract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        // Must precede findViewById below, which searches the hierarchy set here and would return
        // null without it.
        setContentView(R.layout.settings_interactivity);

        String[] labels = getResources().getStringArray(R.array.interactivity_arrays);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchInteractive = (Spinner) findViewById(R.id.mySwitchInteractive);
        mSwitchInteractive.setAdapter(adapter);
    }

    @Override
    protected void onFetched(DataMap config) {
        // The spinner's item list comes only from the adapter set in onCreate; this call passes
        // just its key and view id.
        SettingsUtil.setUpSpinner(this, true, "INTERACTIV_MODE", config, 0, R.id.mySwitchInteractive);
        SettingsUtil.setUpSwitchPicker(this, true, "INTERACTIV_DIGITAL", config, 0, R.id.mySwitchInteractiveDigital);
        SettingsUtil.setUpSwitchPicker(this, true, "INTERACTIV_CHRONO", config, 0, R.id.mySwitchInteractiveChrono);
    }
}
