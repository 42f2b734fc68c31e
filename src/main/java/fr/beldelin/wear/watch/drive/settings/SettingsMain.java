/*
 * Builds the top-level settings menu as a scaled, edge-centred WearableRecyclerView and opens the
 * sub-screen matching each tapped entry. onCreate sets two flags: whether the device runs API
 * level N or later, and whether the paired phone reports no Play Store. From them it picks a label
 * array and an icon list and hands both to CustomRecyclerAdapter with a Controller built on this
 * activity. Taps come back through itemSelected, which reads the same two flags to turn a list
 * position into a target activity, so the menu built here and the switch there must list entries
 * in the same order.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WearableRecyclerView;

import com.google.android.wearable.playstore.PlayStoreAvailability;

import fr.beldelin.wear.watch.drive.CompagnionCheckActivity;
import fr.beldelin.wear.watch.drive.CompagnionWFActivity;
import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

/**
 * Menu des parametres generaux
 * <p/>
 */
public class SettingsMain extends Activity implements IController {

    private CustomRecyclerAdapter mCustomRecyclerAdapter;
    private WearableRecyclerView mWearableRecyclerView;
    /**
     * Static, so it keeps the value from the last onCreate; itemSelected relies on it having been
     * set there before any tap arrives.
     */
    private static boolean mIsWear2 = false;
    /**
     * Has the same lifetime as mIsWear2 and is only consulted when mIsWear2 is true, since the
     * pre-N menu has a single layout.
     */
    private static boolean mIsIphone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        setContentView(R.layout.settings_main);
        mWearableRecyclerView = (WearableRecyclerView) findViewById(R.id.recycler_view);
        ScalingOffsettingHelper scalingOffsettingHelper = new ScalingOffsettingHelper();
        mWearableRecyclerView.setCenterEdgeItems(true);
        mWearableRecyclerView.setOffsettingHelper(scalingOffsettingHelper);
        // The entry list is built once in this method and never changed afterwards.
        mWearableRecyclerView.setHasFixedSize(true);
        String labels[];
        int icons[];

        // Wear 2.0 ?
        mIsWear2 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        // 2 : telephone sans Play Store (iPhone)
        mIsIphone = PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(getApplicationContext()) == PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE;

        // Three menus: four entries for an API N watch paired with a phone without Play Store,
        // nine for other API N watches, and two below API N. Each icon's index is the position
        // itemSelected will receive for that entry.
        if (mIsWear2) {
            if (mIsIphone) {
                labels = getResources().getStringArray(R.array.generaliphone_array);
                icons = new int[]{R.drawable.config_colors, R.drawable.config_widgets, R.drawable.config_ambient, R.drawable.config_settings};
            }else {
                labels = getResources().getStringArray(R.array.general_array);
                icons = new int[]{R.drawable.config_colors, R.drawable.config_widgets, R.drawable.config_refresh, R.drawable.config_weather, R.drawable.config_ambient, R.drawable.config_settings, R.drawable.config_interactivity, R.drawable.config_more, R.drawable.config_wf};
            }
        } else {
            labels = getResources().getStringArray(R.array.generalwear1_array);
            icons = new int[]{R.drawable.config_colors, R.drawable.config_more};
        }
        // Controller gets this activity, which implements IController through itemSelected below.
        mCustomRecyclerAdapter = new CustomRecyclerAdapter(labels, icons, new Controller(this));
        mWearableRecyclerView.setAdapter(mCustomRecyclerAdapter);
    }

    @Override
    public void itemSelected(int position) {
        Intent intent;
        if (mIsWear2) {
            if (mIsIphone) {
                switch (position) {
                    case 0:
                        //Couleurs
                        intent = new Intent(this, SettingsDisplay.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // Widgets
                        intent = new Intent(this, SettingsTopWidgets.class);
                        startActivity(intent);
                        break;
                    case 2:
                        //Ambiant
                        intent = new Intent(this, SettingsAmbient.class);
                        startActivity(intent);
                        break;
                    default:
                        //Parametres
                        intent = new Intent(this, SettingsGeneral.class);
                        startActivity(intent);
                        break;
                }
            }else{
                // Nine-entry menu: positions 0 to 7 map one to one onto the icon order, and
                // position 8 or anything above reaches the watch face screen.
                switch (position) {
                    case 0:
                        //Couleurs
                        intent = new Intent(this, SettingsDisplay.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // Widgets
                        intent = new Intent(this, SettingsTopWidgets.class);
                        startActivity(intent);
                        break;
                    case 2:
                        // Maj
                        intent = new Intent(this, SettingsRefresh.class);
                        startActivity(intent);
                        break;
                    case 3:
                        //Meteo
                        intent = new Intent(this, SettingsWeather.class);
                        startActivity(intent);
                        break;
                    case 4:
                        //Ambiant
                        intent = new Intent(this, SettingsAmbient.class);
                        startActivity(intent);
                        break;

                    case 5:
                        //Parametres
                        intent = new Intent(this, SettingsGeneral.class);
                        startActivity(intent);
                        break;
                    case 6:
                        // Interactif
                        intent = new Intent(this, SettingsInteractivity.class);
                        startActivity(intent);
                        break;
                    case 7:
                        // plus
                        intent = new Intent(this, CompagnionCheckActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        // Watchfaces
                        intent = new Intent(this, CompagnionWFActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        } else {
            // The pre-N menu opens SettingsColor rather than SettingsDisplay for colours; position
            // 1 or anything above falls to the companion check screen.
            switch (position) {
                case 0:
                    //Couleurs
                    intent = new Intent(this, SettingsColor.class);
                    startActivity(intent);
                    break;
                default:
                    // plus
                    intent = new Intent(this, CompagnionCheckActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
}
