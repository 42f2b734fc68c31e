/*
 * Colour picker screen: it lists the colours of the main colour resource array in a wearable list,
 * labels each with its RGB hex code, and when one is picked writes it to the configuration item
 * through a Wearable API client and closes. The client is connected in onCreate and disconnected
 * in onDestroy, so it lives for the whole screen.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.wearable.view.WearableRecyclerView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceUtil;
import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

/**
 * Choix de la couleur principale: the chosen colour is written to the application's config colour
 * key.
 */
public class SettingsColor extends Activity implements IController {

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        setContentView(R.layout.settings_color);
        ((TextView) findViewById(R.id.header)).setText(R.string.config_colors);

        WearableRecyclerView recyclerView = (WearableRecyclerView) findViewById(R.id.recycler_view);
        // Lets the first and last colours scroll to the middle of the screen.
        recyclerView.setCenterEdgeItems(true);
        recyclerView.setOffsettingHelper(new ScalingOffsettingHelper());
        recyclerView.setHasFixedSize(true);

        TypedArray colors = getResources().obtainTypedArray(R.array.color_main_array);
        String labels[] = new String[colors.length()];
        for (int i = 0; i < labels.length; i++) {
            // The mask drops the alpha byte, so an opaque red 0xFFFF0000 is labelled #FF0000; an
            // entry that is not a colour reads as 0 and gives #000000.
            labels[i] = String.format("#%06X", 0xFFFFFF & colors.getColor(i, 0));
        }
        // The adapter gets the labels, the TypedArray of colour values and a Controller built on
        // this activity as its IController.
        recyclerView.setAdapter(new CustomColorRecyclerAdapter(labels, colors, new Controller(this)));

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void itemSelected(int color) {
        DataMap configKeysToOverwrite = new DataMap();
        // The key name comes from the application object, which must be an AbstractWearApplication
        // or the cast throws ClassCastException.
        configKeysToOverwrite.putInt(((AbstractWearApplication) getApplication()).getConfigColor(), color);
        WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
        // Closes right after the write; the client is disconnected in onDestroy.
        finish();
    }
}
