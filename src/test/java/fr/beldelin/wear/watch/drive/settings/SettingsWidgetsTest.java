/*
 * Checks the screen for one dial's widget, reached as a user would: SettingsTopWidgets' entry at
 * position 2 starts an intent, and SettingsWidgets is built from that same intent. With
 * WIDGET_RIGHT stored as 20, the screen offers the complication chooser for dial 2 and finishes
 * once the chooser returns OK. With no Play Store on the phone, the screen writes 20 itself and
 * hides the widget list. The configuration helpers come from SettingsUtilTest, and tearDown
 * restores the Play Store state.
 */
package fr.beldelin.wear.watch.drive.settings;

import static fr.beldelin.wear.watch.drive.settings.SettingsUtilTest.idle;
import static fr.beldelin.wear.watch.drive.settings.SettingsUtilTest.store;
import static fr.beldelin.wear.watch.drive.settings.SettingsUtilTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.wearable.playstore.PlayStoreAvailability;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceService;
import fr.beldelin.wear.watch.drive.WearApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class SettingsWidgetsTest {

    @Before
    public void setUp() {
        // phoneWithoutPlayStoreForcesTheComplication never stores WIDGET_RIGHT, so the 20 it reads
        // back must come from its own screen and not from the other test.
        WearNetwork.reset();
    }

    @After
    public void tearDown() {
        PlayStoreAvailability.setPlayStoreAvailabilityOnPhone(PlayStoreAvailability.PLAY_STORE_ON_PHONE_AVAILABLE);
    }

    /** The right dial's screen, opened from the widget menu. */
    private SettingsWidgets openRight() {
        SettingsTopWidgets top = Robolectric.buildActivity(SettingsTopWidgets.class).setup().get();
        // Position 2 opens the right dial's screen. The complication id later sent to the chooser
        // is 2 as well.
        top.itemSelected(2);
        Intent intent = shadowOf(top).getNextStartedActivity();
        // Building from the captured intent keeps its extras, which is how the screen knows which
        // dial it is editing.
        SettingsWidgets act = Robolectric.buildActivity(SettingsWidgets.class, intent).setup().get();
        idle();
        return act;
    }

    @Test
    public void complicationEntryOpensTheChooserForTheDial() {
        DataMap config = new DataMap();
        config.putInt("WIDGET_RIGHT", 20);
        store(config);
        SettingsWidgets act = openRight();
        // On the right dial's screen the spinner still has the id mySwitchWidgetLeft. Stored 20
        // selects position 20, the complication entry, and that entry shows the chooser button and
        // the hide switch.
        assertEquals(20, ((Spinner) act.findViewById(R.id.mySwitchWidgetLeft)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, act.findViewById(R.id.complication_button).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.mySwitchHideComplication).getVisibility());

        act.findViewById(R.id.complication_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ComplicationHelperActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // The chooser must receive complication id 2 and exactly the types WatchFaceService lists
        // at index 2.
        assertEquals(2, chooser.intent.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1));
        assertArrayEquals(WatchFaceService.COMPLICATION_SUPPORTED_TYPES[2],
                chooser.intent.getIntArrayExtra(ComplicationHelperActivity.EXTRA_SUPPORTED_TYPES));

        // An OK result, even one with an empty intent, is enough to make the screen finish.
        shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertTrue(act.isFinishing());
    }

    @Test
    public void phoneWithoutPlayStoreForcesTheComplication() {
        PlayStoreAvailability.setPlayStoreAvailabilityOnPhone(PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE);
        SettingsWidgets act = openRight();
        // Nothing was stored before the screen opened. The screen writes 20 itself when the phone
        // lacks the Play Store, and it hides the widget list layout so only the complication
        // button remains.
        assertEquals(20, stored().getInt("WIDGET_RIGHT", -1));
        assertEquals(View.GONE, act.findViewById(R.id.layoutwidget).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.complication_button).getVisibility());
    }
}
