/*
 * Lists the three widget slots (left, centre, right) and opens SettingsWidgets for the chosen one.
 * itemSelected packs the slot's complication id, config key, hide-flag key and default spinner
 * index into the intent under the public INTENT_* names. SettingsWidgets reads them back in its
 * onCreate, so these names are the contract between the two screens.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableRecyclerView;
import android.widget.TextView;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

/**
 * Choix du widget a configurer
 * <p/>
 */
public class SettingsTopWidgets extends Activity implements IController {

    private CustomRecyclerAdapter mCustomRecyclerAdapter;
    private WearableRecyclerView mWearableRecyclerView;
    /**
     * Extra holding the complication id; SettingsWidgets also uses it as an index into
     * WatchFaceService.COMPLICATION_SUPPORTED_TYPES.
     */
    public static final String INTENT_ID = "DATA_ID";
    public static final String INTENT_KEY = "DATA_KEY";
    public static final String INTENT_KEY_HIDE = "DATA_KEY_HIDE";
    /**
     * Extra holding the spinner index to show when the slot's key has no stored value.
     */
    public static final String INTENT_DEFAULT = "DATA_DEFAULT";

    private TextView mHeader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        // Reuses the settings_color layout; only its header text is changed below.
        setContentView(R.layout.settings_color);


        mHeader = (TextView) findViewById(R.id.header);
        mHeader.setText(R.string.config_widgets);


        mWearableRecyclerView = (WearableRecyclerView) findViewById(R.id.recycler_view);


        ScalingOffsettingHelper scalingOffsettingHelper = new ScalingOffsettingHelper();
        mWearableRecyclerView.setCenterEdgeItems(true);
        mWearableRecyclerView.setOffsettingHelper(scalingOffsettingHelper);
        mWearableRecyclerView.setHasFixedSize(true);


        String labels[] = getResources().getStringArray(R.array.widgets_array);
        // The icon order fixes the positions: 0 is left, 1 centre and 2 right, matching the cases
        // in itemSelected.
        int icons[] = {R.drawable.config_wtleft, R.drawable.config_wttcenter, R.drawable.config_wtright};

        mCustomRecyclerAdapter = new CustomRecyclerAdapter(labels, icons, new Controller(this));
        mWearableRecyclerView.setAdapter(mCustomRecyclerAdapter);

    }

    @Override
    public void itemSelected(int position) {
        Intent intent = new Intent(this, SettingsWidgets.class);
        // A position outside 0 to 2 adds no extras, so SettingsWidgets falls back to its own
        // defaults for id and index: the left dial and 7.
        switch (position) {

            case 0://  Widget position
                intent.putExtra(INTENT_ID, WatchFacePainter.LEFT_DIAL_COMPLICATION);
                intent.putExtra(INTENT_KEY, "WIDGET_LEFT");
                intent.putExtra(INTENT_KEY_HIDE, "WIDGET_LEFT_HIDE");
                // Side dials default to index 7 and the centre dial to index 0; these are used
                // only when nothing is stored under the key.
                intent.putExtra(INTENT_DEFAULT, 7);
                break;
            case 1:
                intent.putExtra(INTENT_ID, WatchFacePainter.CENTER_DIAL_COMPLICATION);
                intent.putExtra(INTENT_KEY, "WIDGET_CENTER");
                intent.putExtra(INTENT_KEY_HIDE, "WIDGET_CENTER_HIDE");
                intent.putExtra(INTENT_DEFAULT, 0);
                break;
            case 2:
                intent.putExtra(INTENT_ID, WatchFacePainter.RIGHT_DIAL_COMPLICATION);
                intent.putExtra(INTENT_KEY, "WIDGET_RIGHT");
                intent.putExtra(INTENT_KEY_HIDE, "WIDGET_RIGHT_HIDE");
                intent.putExtra(INTENT_DEFAULT, 7);
                break;
        }
        startActivity(intent);
    }
}
