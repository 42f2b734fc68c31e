/*
 * General settings screen. onCreate inflates its layout and fills three spinners: the time-zone
 * spinner gets a leading entry from a string resource, then one formatted label per ID in the
 * timezones array, and the screen-on and digital-screen spinners get plain label arrays. onFetched
 * binds the received DataMap through SettingsUtil to a text field for DRIVER_NAME, those three
 * spinners and five switches.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SettingsGeneral extends SettingsAbstract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");

        setContentView(R.layout.settings_general);

        String[] timeZoneIds = getResources().getStringArray(R.array.timezones);
        ArrayList<String> tz = new ArrayList<String>();
        // This entry takes spinner position 0, so timeZoneIds[i] appears at position i + 1.
        tz.add(getResources().getString(R.string.screenOn1));

        for (int i = 0; i < timeZoneIds.length; i++) {
            // TimeZone.getTimeZone returns the GMT zone for an ID it cannot understand, so such an
            // entry is labelled with a zero offset.
            tz.add(displayTimeZone(TimeZone.getTimeZone(timeZoneIds[i])));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, tz);
        Spinner mSwitchTimeZone = (Spinner) findViewById(R.id.mySwitchTimeZone);
        mSwitchTimeZone.setAdapter(adapter);

        String[] labels = getResources().getStringArray(R.array.screenOn_arrays);
        ArrayAdapter<String> screenOnAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchScreenOn = (Spinner) findViewById(R.id.mySwitchScreenOn);
        mSwitchScreenOn.setAdapter(screenOnAdapter);

        labels = getResources().getStringArray(R.array.digitalScreen_arrays);
        ArrayAdapter<String> digitalScreenAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchDigitalScreen = (Spinner) findViewById(R.id.mySwitchDigitalScreen);
        mSwitchDigitalScreen.setAdapter(digitalScreenAdapter);
    }

    /**
     * Builds a label from the zone's raw offset; for +5:30 (19800000 ms) hours is 5, minutes 330 -
     * 300 = 30, giving "(GMT+5:30) " plus the ID.
     */
    private static String displayTimeZone(TimeZone tz) {
        String result;

        // getRawOffset leaves out daylight saving, and toHours truncates toward zero, so -4:30
        // gives hours -4 and minutes -270 - (-240) = -30.
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
        // avoid -4:-30 issue
        minutes = Math.abs(minutes);

        // Only positive hours get an explicit plus; negative hours print their own minus through
        // %d, so -4:30 becomes "(GMT-4:30)", and a zero offset prints "(GMT0:00)".
        if (hours > 0) {
            result = String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
        } else {
            result = String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
        }
        return result;
    }

    @Override
    protected void onFetched(DataMap config) {
        // Unlike the other calls, this one passes a string, "DRIVER", in the place where the
        // switches and spinners pass a number.
        SettingsUtil.setUpTextEdit(this, true, "DRIVER_NAME", config, "DRIVER", R.id.mySwitchDriver);

        SettingsUtil.setUpSpinner(this, true, "TIMEZONE", config, 0, R.id.mySwitchTimeZone);

        SettingsUtil.setUpSpinner(this, true, "DIGITAL_SCREEN", config, 0, R.id.mySwitchDigitalScreen);
        SettingsUtil.setUpSpinner(this, true, "SCREEN_ON_DURATION", config, 0, R.id.mySwitchScreenOn);

        SettingsUtil.setUpSwitchPicker(this, true, "TWELVE_MODE", config, 0, R.id.mySwitchTwelve);
        SettingsUtil.setUpSwitchPicker(this, true, "BIG_CARD", config, 0, R.id.mySwitchCard);
        SettingsUtil.setUpSwitchPicker(this, true, "BRAND_NAME", config, 1, R.id.mySwitchBrand);
        SettingsUtil.setUpSwitchPicker(this, true, "TRANSLUCENT_CARD", config, 1, R.id.mySwitchTransCard);
        SettingsUtil.setUpSwitchPicker(this, true, "AMBIENT_HIDDEN_CARD", config, 1, R.id.mySwitchAmbHiddenCard);
    }
}
