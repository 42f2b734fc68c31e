/*
 * Checks the settings menu that SettingsMain builds under three device setups: the default, a
 * phone without the Play Store, and SDK_INT forced to M. Each test passes assertMenu the screens
 * it expects, in menu order. assertMenu compares the list's length with the adapter's item count,
 * then selects each position and reads the intent Robolectric captured. Play Store availability
 * and SDK_INT are process-wide statics, so tearDown and the finally block put them back.
 */
package fr.beldelin.wear.watch.drive.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.support.v7.widget.RecyclerView;

import com.google.android.wearable.playstore.PlayStoreAvailability;

import fr.beldelin.wear.watch.drive.CompagnionCheckActivity;
import fr.beldelin.wear.watch.drive.CompagnionWFActivity;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WearApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class SettingsMainTest {

    @After
    public void tearDown() {
        // iphoneMenuOpensEachScreen sets the Play Store to unavailable, and without this reset
        // that state would leak into every later test in the run.
        PlayStoreAvailability.setPlayStoreAvailabilityOnPhone(PlayStoreAvailability.PLAY_STORE_ON_PHONE_AVAILABLE);
    }

    /** Opens the menu, checks its length and which screen each position starts. */
    private void assertMenu(Class<?>... screens) {
        SettingsMain menu = Robolectric.buildActivity(SettingsMain.class).setup().get();
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recycler_view);
        assertEquals(screens.length, list.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            // Each selection starts one activity, and getNextStartedActivity consumes that intent,
            // so each loop pass reads the intent for its own position.
            menu.itemSelected(i);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wear2MenuOpensEachScreen() {
        assertMenu(SettingsDisplay.class, SettingsTopWidgets.class, SettingsRefresh.class, SettingsWeather.class,
                SettingsAmbient.class, SettingsGeneral.class, SettingsInteractivity.class,
                CompagnionCheckActivity.class, CompagnionWFActivity.class);
    }

    @Test
    public void iphoneMenuOpensEachScreen() {
        PlayStoreAvailability.setPlayStoreAvailabilityOnPhone(PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE);
        assertMenu(SettingsDisplay.class, SettingsTopWidgets.class, SettingsAmbient.class, SettingsGeneral.class);
    }

    @Test
    public void preWear2MenuOpensEachScreen() {
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT at M the menu is expected to hold only two entries. The real value is kept
        // in sdk and restored even if the assertion throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertMenu(SettingsColor.class, CompagnionCheckActivity.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
