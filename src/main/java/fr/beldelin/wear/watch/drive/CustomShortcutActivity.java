/*
 * Lists every launcher activity on the watch in a curved list and stores the one tapped as that
 * corner's shortcut. The adapter gets the activity list and a ControllerShortcut built on this
 * activity. A pick comes back through itemSelected, which writes the preference and closes the
 * screen, so the caller finds the new value when it resumes.
 */
package fr.beldelin.wear.watch.drive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.wearable.view.WearableRecyclerView;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.settings.ControllerShortcut;
import fr.beldelin.wear.watch.drive.settings.CustomShortcutRecyclerAdapter;
import fr.beldelin.wear.watch.drive.settings.ScalingOffsettingHelper;

/**
 * Lists the launchable apps; the one chosen is kept, as "package/class", under the corner's value
 * key (the "KEY" extra, e.g. CUSTOM_SHORTCUT_VALUE0) in the default preferences.
 */
public class CustomShortcutActivity extends Activity {

    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference key this screen writes; it is read once here and used unchanged by
        // itemSelected.
        mKey = getIntent().getStringExtra("KEY");
        // Reuses the colour settings layout, which supplies the header text and the recycler view
        // used below.
        setContentView(R.layout.settings_color);
        ((TextView) findViewById(R.id.header)).setText(R.string.config_shortcuts);

        WearableRecyclerView recyclerView = (WearableRecyclerView) findViewById(R.id.recycler_view);
        // Lets the first and last apps scroll to the middle of the round screen, where the scaling
        // helper enlarges the centred row.
        recyclerView.setCenterEdgeItems(true);
        recyclerView.setOffsettingHelper(new ScalingOffsettingHelper());
        recyclerView.setHasFixedSize(true);

        // Matches every activity that shows in the launcher; passing 0 as flags adds no extra
        // filtering to the query.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        recyclerView.setAdapter(new CustomShortcutRecyclerAdapter(
                getPackageManager().queryIntentActivities(launcher, 0), new ControllerShortcut(this)));
    }

    /**
     * Receives the chosen app's package and activity class.
     */
    public void itemSelected(String packageName, String activityClassName) {
        Logger.d(mKey + " = " + packageName + "/" + activityClassName);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(mKey, new ComponentName(packageName, activityClassName).flattenToString()).apply();
        finish();
    }
}
