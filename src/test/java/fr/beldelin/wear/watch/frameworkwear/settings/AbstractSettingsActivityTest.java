/*
 * Tests the *Activity settings screens by walking their view trees instead of looking views up by
 * id. rows takes the first child of the first child of the content view as the list of setting
 * rows. views collects every view of one type, parent before children, so tests pick widgets by
 * index in layout order. Each test gets a connected client and reset network and billing state,
 * and stored reads the configuration item back. The tests cover row counts and defaults, values
 * taken from the item, disabled premium items, writes from switches, spinners and the colour
 * picker, and the driver name check.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fr.beldelin.wear.watch.common.WatchFaceConfig;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceUtil;
import fr.beldelin.wear.watch.drive.WearApplication;
import fr.beldelin.wear.watch.drive.color.ColorPickerSwatch;
import fr.beldelin.wear.watch.drive.settings.MainSettingsActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsAmbientActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsDisplayActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsGeneralActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsInteractivityActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsRefreshActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsShortcutActivity;
import fr.beldelin.wear.watch.drive.settings.SettingsUnitsActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class AbstractSettingsActivityTest {

    private GoogleApiClient mClient;

    @Before
    public void setUp() {
        WearNetwork.reset();
        // Billing is reset as well, so a purchase recorded by buyPremium in one test cannot enable
        // the premium items that unpaidPremiumItemsAreShownDisabled expects to be disabled.
        InAppBillingService.reset();
        mClient = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        mClient.connect();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataMap stored() {
        final DataMap[] config = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(mClient, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap c) {
                config[0] = c;
            }
        });
        idle();
        return config[0];
    }

    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static ViewGroup rows(Activity activity) {
        // The path runs from the content view to its root layout, then to that layout's first
        // child, which holds one child per setting row. The row counts in the first test rely on
        // this nesting, so a layout change will break them.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view is added before its children, so each index follows the order in which views
        // appear in the layout.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so leaves
        // contribute only themselves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static void buyPremium() {
        // Records a sku_candy purchase under the key formed by joining the three WatchFaceConfig
        // parts in order. It then builds the main settings screen before the test opens any other
        // screen.
        InAppBillingService.recordPurchaseForTest(WatchFaceConfig.base64EncodedPublicKey1
                + WatchFaceConfig.base64EncodedPublicKey2 + WatchFaceConfig.base64EncodedPublicKey3, "sku_candy");
        Robolectric.buildActivity(MainSettingsActivity.class).setup();
    }

    @Test
    public void eachScreenShowsItsItemsWithDefaultsWithoutConfig() {
        Class<?>[] screens = {SettingsAmbientActivity.class, SettingsDisplayActivity.class, SettingsGeneralActivity.class,
                SettingsInteractivityActivity.class, SettingsRefreshActivity.class, SettingsShortcutActivity.class, SettingsUnitsActivity.class};
        // Expected row counts, in the same order as screens: ambient 13, display 12, general 10,
        // interactivity 5, refresh 2, shortcut 7, units 3.
        int[] counts = {13, 12, 10, 5, 2, 7, 3};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(counts[i], rows(open((Class<? extends Activity>) screens[i])).getChildCount());
        }
        List<Switch> switches = views(open(SettingsDisplayActivity.class).getWindow().getDecorView(), Switch.class);
        // With no configuration item, the display screen's first switch defaults on and its third
        // defaults off. The interactivity screen's first spinner defaults to position 2.
        assertTrue(switches.get(0).isChecked());
        assertFalse(switches.get(2).isChecked());
        assertEquals(2, views(open(SettingsInteractivityActivity.class).getWindow().getDecorView(), Spinner.class).get(0).getSelectedItemPosition());
    }

    @Test
    public void valuesComeFromTheConfigItem() {
        DataMap config = new DataMap();
        // NEEDLES 0 turns the display screen's first switch off, against its default of on. HANDS
        // 2 selects position 2 in its third spinner.
        config.putInt("NEEDLES", 0);
        config.putInt("HANDS", 2);
        WatchFaceUtil.overwriteKeysInConfigDataMap(mClient, config);
        idle();
        View display = open(SettingsDisplayActivity.class).getWindow().getDecorView();
        assertFalse(views(display, Switch.class).get(0).isChecked());
        assertEquals(2, views(display, Spinner.class).get(2).getSelectedItemPosition());
    }

    @Test
    public void unpaidPremiumItemsAreShownDisabled() {
        View display = open(SettingsDisplayActivity.class).getWindow().getDecorView();
        // Without a purchase, the display screen's second spinner and second switch are disabled
        // while its first switch stays enabled. The general screen's driver name field is disabled
        // too.
        assertFalse(views(display, Spinner.class).get(1).isEnabled());
        assertTrue(views(display, Switch.class).get(0).isEnabled());
        assertFalse(views(display, Switch.class).get(1).isEnabled());
        assertFalse(views(open(SettingsGeneralActivity.class).getWindow().getDecorView(), EditText.class).get(0).isEnabled());
    }

    @Test
    public void aSwitchAndASpinnerWriteTheirKeys() {
        // Checking the third display switch writes SECOND_HAND = 1, and selecting position 1 in
        // the first units spinner writes WEATHER_UNIT = 1. A single idle lets both writes finish
        // before they are read.
        views(open(SettingsDisplayActivity.class).getWindow().getDecorView(), Switch.class).get(2).setChecked(true);
        views(open(SettingsUnitsActivity.class).getWindow().getDecorView(), Spinner.class).get(0).setSelection(1);
        idle();
        assertEquals(1, stored().getInt("SECOND_HAND", -1));
        assertEquals(1, stored().getInt("WEATHER_UNIT", -1));
    }

    @Test
    public void aColourPickedInThePickerIsWritten() {
        Activity display = open(SettingsDisplayActivity.class);
        // Clicking the first display row opens a colour picker dialog. Clicking its swatch at
        // index 3 must store the colour at index 3 of color_main_array under BORDER_COLOR.
        rows(display).getChildAt(0).performClick();
        idle();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerSwatch.class).get(3).performClick();
        idle();
        assertEquals(display.getResources().obtainTypedArray(R.array.color_main_array).getColor(3, 0),
                stored().getInt("BORDER_COLOR", 0));
    }

    @Test
    public void theDriverNameIsWrittenButATextWithASemicolonIsRefused() {
        // Without the purchase the driver name field would be disabled, as
        // unpaidPremiumItemsAreShownDisabled shows.
        buyPremium();
        // In the general screen, row 1 is the driver row: its child 1 is the name field and its
        // child 2 the send button.
        ViewGroup driver = (ViewGroup) rows(open(SettingsGeneralActivity.class)).getChildAt(1);
        EditText name = (EditText) driver.getChildAt(1);
        View send = driver.getChildAt(2);
        name.setText("ACE");
        send.performClick();
        idle();
        // "A;B" is refused: "ACE" stays stored and the latest toast shows the charNotAllowed text.
        name.setText("A;B");
        send.performClick();
        idle();
        assertEquals("ACE", stored().getString("DRIVER_NAME", ""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.charNotAllowed), ShadowToast.getTextOfLatestToast());
    }
}
