/*
 * Exercises the SettingsAbstract screens against the watch's configuration data item. The static
 * helpers write the item through WatchFaceUtil.overwriteKeysInConfigDataMap, read it back through
 * fetchConfigDataMap's callback, and open a screen. Each helper ends by idling the main looper, so
 * work posted there has run before the test reads a result. The tests check that a screen shows
 * stored values and defaults, that a spinner, a switch and a colour pick each write their key, and
 * that the driver name is checked, sent and reset. SettingsWidgetsTest reuses idle, store and
 * stored.
 */
package fr.beldelin.wear.watch.drive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceUtil;
import fr.beldelin.wear.watch.drive.WearApplication;
import fr.beldelin.wear.watch.drive.color.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class SettingsUtilTest {

    @Before
    public void setUp() {
        // driverNameRefusesReservedCharactersAndResets asserts that stored() is null before its
        // first valid send, so each test has to begin without a configuration item left over from
        // an earlier one.
        WearNetwork.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GoogleApiClient client() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        client.connect();
        return client;
    }

    /** Writes keys into the watch's configuration item. */
    static void store(DataMap keys) {
        WatchFaceUtil.overwriteKeysInConfigDataMap(client(), keys);
        idle();
    }

    /** The watch's configuration item, or null. */
    static DataMap stored() {
        // A one-slot array lets the anonymous callback hand back a value. It stays null if the
        // callback never runs or is given null.
        final DataMap[] config = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(client(), new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap c) {
                config[0] = c;
            }
        });
        // The callback is only guaranteed to have run after the looper is idled, so reading
        // config[0] before this could give null.
        idle();
        return config[0];
    }

    static <T extends SettingsAbstract> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume. Idling afterwards lets the
        // screen load the stored values into its views before the test reads them.
        T act = Robolectric.buildActivity(screen).setup().get();
        idle();
        return act;
    }

    @Test
    public void screenShowsConfigValuesAndDefaults() {
        DataMap config = new DataMap();
        // HANDS 2 is expected as spinner position 2, and DASHED_LINE 0 as an unchecked switch. The
        // face spinner and the needles switch get no key, so they must show their defaults:
        // position 0 and checked.
        config.putInt("HANDS", 2);
        config.putInt("DASHED_LINE", 0);
        store(config);
        SettingsDisplay act = open(SettingsDisplay.class);
        assertEquals(2, ((Spinner) act.findViewById(R.id.mySwitchHandsIdx)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) act.findViewById(R.id.mySwitchFaceIdx)).getSelectedItemPosition());
        assertFalse(((Switch) act.findViewById(R.id.mySwitchDashedLine)).isChecked());
        assertTrue(((Switch) act.findViewById(R.id.mySwitchNeedles)).isChecked());
    }

    @Test
    public void spinnerWritesItsKey() {
        SettingsRefresh act = open(SettingsRefresh.class);
        Spinner spinner = (Spinner) act.findViewById(R.id.mySwitchRefreshWeather);
        // With no stored item the spinner starts at position 1. Selecting 3 writes WEATHER_REFRESH
        // = 3, the position itself.
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(3);
        idle();
        assertEquals(3, stored().getInt("WEATHER_REFRESH", -1));
    }

    @Test
    public void switchAndColourWriteTheirKeys() {
        SettingsAmbient act = open(SettingsAmbient.class);
        ((Switch) act.findViewById(R.id.mySwitchWireframe)).setChecked(true);
        idle();
        // Checking the wireframe switch writes WIREFRAME_HANDS = 1. Reading with -1 as the default
        // makes a missing key fail the test.
        assertEquals(1, stored().getInt("WIREFRAME_HANDS", -1));

        // Clicking the colour row shows a ColorPickerDialog tagged "colorpicker". The picked ARGB
        // int is expected under AMBIENT_LUMINOSITY unchanged.
        act.findViewById(R.id.ambientColorlayout).performClick();
        idle();
        ColorPickerDialog dialog = (ColorPickerDialog) act.getSupportFragmentManager().findFragmentByTag("colorpicker");
        dialog.onColorSelected(0xFF123456);
        idle();
        assertEquals(0xFF123456, stored().getInt("AMBIENT_LUMINOSITY", 0));
    }

    @Test
    public void driverNameRefusesReservedCharactersAndResets() {
        SettingsGeneral act = open(SettingsGeneral.class);
        EditText name = (EditText) act.findViewById(R.id.mySwitchDriver);
        // With nothing stored, the field starts at DRIVER, the same value the reset button writes
        // later.
        assertEquals("DRIVER", name.getText().toString());
        // "A|B" is refused: the toast shows the charNotAllowed text and nothing is written, so no
        // configuration item exists yet.
        name.setText("A|B");
        act.findViewById(R.id.buttonDriverSend).performClick();
        idle();
        assertEquals(act.getString(R.string.charNotAllowed), ShadowToast.getTextOfLatestToast());
        assertNull(stored());

        name.setText("ACE");
        act.findViewById(R.id.buttonDriverSend).performClick();
        idle();
        assertEquals("ACE", stored().getString("DRIVER_NAME"));

        // Reset does two things: it writes DRIVER into the item and puts DRIVER back into the
        // field.
        act.findViewById(R.id.buttonDriverReset).performClick();
        idle();
        assertEquals("DRIVER", stored().getString("DRIVER_NAME"));
        assertEquals("DRIVER", name.getText().toString());
    }
}
