/*
 * Tests the preset dialog of the configuration screen: loading, saving, deleting, sharing and
 * importing presets. Presets live in default shared preferences under their own names, and the
 * current one's name sits under Preset.PRESET_NAME_KEY. Each test resets the fake network and
 * starts the screen through the shared startConfig helper. The helpers open the dialog, pick a
 * preset by name, click a button or confirm the latest alert, and each runs the main looper
 * afterwards so posted work finishes before the asserts.
 */
package fr.beldelin.wear.watch.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearNetwork;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PresetFragmentTest {

    private WatchFaceCompanionConfigActivity mActivity;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        WearNetwork.reset();
        mActivity = WatchFaceCompanionConfigActivityTest.startConfig();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    private View open() {
        // Showing the dialog is a fragment transaction; idling commits it so the "dialogLoad" tag
        // can be found.
        mActivity.onManagePreset(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PresetFragment) mActivity.getFragmentManager().findFragmentByTag("dialogLoad")).getView();
    }

    /**
     * Selects the entry equal to the given name; with no match the spinner keeps its default
     * selection, and with duplicates the last one wins.
     */
    private View open(String selected) {
        View v = open();
        Spinner spinner = (Spinner) v.findViewById(R.id.spinnerAvailablePresets);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(selected)) {
                spinner.setSelection(i);
            }
        }
        return v;
    }

    private void click(View v, int id) {
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        // Clicks the positive button of the most recent alert, so a confirmation must just have
        // been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadAppliesEveryKeyAndSendsTheWholePreset() {
        // A second client stands in for the watch and decodes each message the screen sends into a
        // DataMap.
        final List<DataMap> sent = new ArrayList<DataMap>();
        GoogleApiClient watch = new GoogleApiClient.Builder(mActivity).addApi(Wearable.API).build();
        Wearable.MessageApi.addListener(watch, new MessageApi.MessageListener() {
            @Override
            public void onMessageReceived(MessageEvent event) {
                sent.add(DataMap.fromByteArray(event.getData()));
            }
        });
        View v = open("Wood Style");
        // Three presets exist before any are saved.
        assertEquals(3, ((Spinner) v.findViewById(R.id.spinnerAvailablePresets)).getCount());
        // The controls' values were never saved as a preset: loading asks first.
        click(v, R.id.buttonLoad);
        confirm();
        assertEquals("Wood Style", mPrefs.getString(Preset.PRESET_NAME_KEY, ""));
        // Loading Wood Style moves the face spinner to position 2.
        assertEquals(2, ((Spinner) mActivity.findViewById(R.id.mySwitchFaceIdx)).getSelectedItemPosition());
        assertEquals(1, sent.size());
        // One message carries the whole preset, all 30 keys, not only the values that changed.
        assertEquals(30, sent.get(0).size());
        assertEquals(-765666, sent.get(0).getInt("BORDER_COLOR", 0));
        assertEquals("DRIVER", sent.get(0).getString("DRIVER_NAME", ""));

        // Unmodified now: the next load goes without asking.
        click(open("Fabric Style"), R.id.buttonLoad);
        assertEquals("Fabric Style", mPrefs.getString(Preset.PRESET_NAME_KEY, ""));
        // Each load sends exactly one message.
        assertEquals(2, sent.size());
    }

    @Test
    public void saveStoresANewPresetAndOverwritesOnlyAfterConfirmation() {
        View v = open();
        ((EditText) v.findViewById(R.id.editNamePreset)).setText("Mine");
        // A name that is not yet stored saves at once, as "KEY=value;" pairs, and becomes the
        // current preset.
        click(v, R.id.buttonSave);
        String saved = mPrefs.getString("Mine", "");
        assertTrue(saved.contains("HANDS=0;"));
        assertEquals("Mine", mPrefs.getString(Preset.PRESET_NAME_KEY, ""));

        mActivity.getPreset().setIntValue("HANDS", 2);
        // A fresh dialog saves again under Mine; until confirmed, the stored data stays as before.
        click(open(), R.id.buttonSave);
        assertEquals(saved, mPrefs.getString("Mine", ""));
        confirm();
        assertTrue(mPrefs.getString("Mine", "").contains("HANDS=2;"));
    }

    @Test
    public void deleteRemovesAnotherPresetButNotTheCurrentOne() {
        // Default is loaded (after the unsaved-changes prompt) so that it becomes the current
        // preset.
        click(open("Default"), R.id.buttonLoad);
        confirm();
        // Deleting the current preset is refused with a toast and no prompt.
        click(open("Default"), R.id.buttonDelete);
        assertEquals(mActivity.getString(R.string.selectBeforeDelete), ShadowToast.getTextOfLatestToast());

        View v = open("Wood Style");
        click(v, R.id.buttonDelete);
        confirm();
        assertFalse(mPrefs.contains("Wood Style"));
        // The open dialog's list drops from 3 entries to 2.
        assertEquals(2, ((Spinner) v.findViewById(R.id.spinnerAvailablePresets)).getCount());
    }

    @Test
    public void aSharedPresetImportsBackUnchanged() {
        click(open("Default"), R.id.buttonShare);
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        // The share text is share1 + name + share2 + code + share3; cutting the known prefix and
        // suffix lengths leaves the code.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String code = text.substring(mActivity.getString(R.string.share1).length() + "Default".length()
                + mActivity.getString(R.string.share2).length(), text.length() - mActivity.getString(R.string.share3).length());
        String data = mPrefs.getString("Default", "");
        // Removed so the import has to recreate the entry rather than find it.
        mPrefs.edit().remove("Default").commit();

        View v = open();
        ((EditText) v.findViewById(R.id.importPreset)).setText(code);
        click(v, R.id.buttonImport);
        // The import restores the entry under its own name with identical data.
        assertEquals(data, mPrefs.getString("Default", ""));
    }

    @Test
    public void badImportsAreRefused() {
        String invalid = mActivity.getString(R.string.invalidPresetimport);
        String[][] cases = {
                {"", mActivity.getString(R.string.noPresetImport)},
                {"not*base64", invalid},
                {encode("[other.package|Name|HANDS=1;]"), invalid},
                {encode("[fr.beldelin.wear.watch.drive]"), invalid},
                {encode("[]"), invalid},
        };
        for (String[] c : cases) {
            // Cleared so each case reads only its own toast; the case's input is the assertion
            // message.
            ShadowToast.reset();
            View v = open();
            ((EditText) v.findViewById(R.id.importPreset)).setText(c[0]);
            click(v, R.id.buttonImport);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // The preset named in the foreign-package case must not have been stored.
        assertNull(mPrefs.getString("Name", null));
    }

    private static String encode(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }
}
