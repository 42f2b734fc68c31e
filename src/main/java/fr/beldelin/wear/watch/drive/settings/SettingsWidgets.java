/*
 * Configures one widget slot chosen in SettingsTopWidgets, whose config key, hide key, default
 * index and complication id arrive as intent extras. When the paired phone has the Play Store, the
 * slot is set through a spinner; choosing index 20 reveals a button that opens the system
 * complication provider chooser and a switch for the hide key. Without the Play Store, the key is
 * forced to 20 and those two controls are shown instead of the spinner. onCreate builds the views
 * and hides the complication controls, onFetched then binds them to the fetched config, and
 * onSpinnerSelection keeps their visibility in step with the spinner.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.wearable.DataMap;
import com.google.android.wearable.playstore.PlayStoreAvailability;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.drive.CompagnionCheckActivity;
import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceService;
import fr.beldelin.wear.watch.drive.WatchFaceUtil;

/**
 * Prefs d'un widget
 * <p/>
 */
public class SettingsWidgets extends SettingsAbstract {

    /**
     * Lets onActivityResult recognise the provider chooser's reply.
     */
    private static final int PROVIDER_CHOOSER_REQUEST_CODE = 1;
    private String mDataKey = "";
    private String mDataKeyHide = "";
    private int mDataId = 0;
    /**
     * Fallback index the spinner uses when the slot key has no stored value; onCreate replaces it
     * with the intent extra, which itself defaults to 7.
     */
    private int mDataDefault = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");
        setContentView(R.layout.settings_widgets);

        mDataKey = getIntent().getStringExtra(SettingsTopWidgets.INTENT_KEY);
        mDataKeyHide = getIntent().getStringExtra(SettingsTopWidgets.INTENT_KEY_HIDE);
        mDataDefault = getIntent().getIntExtra(SettingsTopWidgets.INTENT_DEFAULT, 7);
        // Defaults to the left dial id when the extra is missing. The id also indexes
        // COMPLICATION_SUPPORTED_TYPES below, so it must be a valid index into that array.
        mDataId = getIntent().getIntExtra(SettingsTopWidgets.INTENT_ID, WatchFacePainter.LEFT_DIAL_COMPLICATION);
        // set ups complications views
        Button button = (Button) findViewById(R.id.remote_open_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsWidgets.this, CompagnionCheckActivity.class);
                startActivity(intent);
            }
        });

        Button complicationButton = (Button) findViewById(R.id.complication_button);
        complicationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When user taps the button, we launch the complication provider chooser.
                // The provider chooser returns here to onActivityResult() with the selected
                // provider.
                startActivityForResult(
                        ComplicationHelperActivity.createProviderChooserHelperIntent(
                                getApplicationContext(),
                                new ComponentName(getApplicationContext(),
                                        WatchFaceService.class),
                                mDataId,
                                WatchFaceService.COMPLICATION_SUPPORTED_TYPES[mDataId]),
                        PROVIDER_CHOOSER_REQUEST_CODE);
            }
        });
        // Stays hidden until the spinner reports 20 or the no-Play-Store branch of onFetched shows
        // it.
        complicationButton.setVisibility(View.GONE);
        
        Switch switchHide = (Switch) findViewById(R.id.mySwitchHideComplication);
        switchHide.setVisibility(View.GONE);

        // Spinner
        String labels[] = getResources().getStringArray(R.array.widget_arrays);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner sp;
        sp = (Spinner) findViewById(R.id.mySwitchWidgetLeft);
        sp.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Provider chosen: log it and close this screen.
        if (requestCode == PROVIDER_CHOOSER_REQUEST_CODE
                && resultCode == RESULT_OK) {

            ComplicationProviderInfo complicationProviderInfo =
                    data.getParcelableExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO");

            Logger.d("Selected Provider: " + complicationProviderInfo);


            finish();
        }
    }

    @Override
    protected void onFetched(DataMap config) {

        // 2 : telephone sans Play Store (iPhone)
        final boolean isIphone = PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(getApplicationContext()) == PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE;

        if (isIphone)
        {
            // 20 : complication systeme
            DataMap configKeysToOverwrite = new DataMap();
            // Written on every fetch, replacing whatever was stored, so on this branch the slot
            // always ends up on the system complication while the spinner layout is hidden.
            configKeysToOverwrite.putInt(mDataKey, 20);
            WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            
            View v = findViewById(R.id.layoutwidget);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.mySwitchWidgetsDesc);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.mySwitchWidgetsDesc2);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.remote_open_button);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.complication_button);
            v.setVisibility(View.VISIBLE);
            v = findViewById(R.id.mySwitchHideComplication);
            v.setVisibility(View.VISIBLE);
            
        }else {
            // setUpSpinner calls onSpinnerSelection with the stored value, which sets the initial
            // visibility of the complication button and the hide switch.
            SettingsUtil.setUpSpinner(this, true, mDataKey, config, mDataDefault, R.id.mySwitchWidgetLeft);
        }
        // Runs on both branches and binds the hide flag, stored as 1 or 0 with default 0, to a
        // switch that is visible only when the slot uses the system complication.
        SettingsUtil.setUpSwitchPicker(this, true, mDataKeyHide, config, 0, R.id.mySwitchHideComplication);
    }

    @Override
    public void onSpinnerSelection(int position) {

        Button complicationButton = (Button) findViewById(R.id.complication_button);
        Switch switchHide = (Switch) findViewById(R.id.mySwitchHideComplication);

        // 20 : complication systeme
        if (position == 20) {
            complicationButton.setVisibility(View.VISIBLE);
            switchHide.setVisibility(View.VISIBLE);
        } else {
            complicationButton.setVisibility(View.GONE);
            switchHide.setVisibility(View.GONE);
        }
    }

}
