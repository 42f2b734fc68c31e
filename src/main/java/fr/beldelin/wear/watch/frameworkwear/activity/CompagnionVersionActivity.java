/*
 * Reuses the compagnion_check layout as a read-only page. The text view shows the app name and
 * this package's version name, and the open button is hidden.
 */
package fr.beldelin.wear.watch.frameworkwear.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

/**
 * Shows the application's name and version.
 */
public class CompagnionVersionActivity extends WearableActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compagnion_check);
        setAmbientEnabled();
        // Stays empty if the package lookup fails, so the text is still shown, with a blank
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(e.toString());
        }
        ((TextView) findViewById(R.id.information_text_view)).setText(
                getResources().getString(R.string.config_version_text, getResources().getString(R.string.app_name), version));
        // Hidden because this page has nothing to open.
        findViewById(R.id.remote_open_button).setVisibility(View.GONE);
    }
}
