/*
 * Shows a dialog that manages saved presets. Each preset is stored in the default shared
 * preferences under its own name, holding the "key=value;" text that Preset reads and writes. The
 * view lists every stored key except the current-preset marker and two other reserved keys, and it
 * writes three built-in presets when none exist. Buttons share the selected preset as Base64 text,
 * import such text, delete a preset, load one into the host activity's Preset, or save that Preset
 * under a typed name. Load and save also record the name under Preset.PRESET_NAME_KEY. The host
 * activity must be a WatchFaceCompanionConfigActivity.
 */
package fr.beldelin.wear.watch.drive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PresetFragment extends DialogFragment {

    /**
     * Adapter over mContent; the delete handler replaces it after shrinking the list.
     */
    ArrayAdapter<String> mAdapter;
    /**
     * Preset names shown in the spinner. Import and save append to this list directly.
     */
    List<String> mContent;
    private Spinner mSpinner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title area before its content view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preset, container, false);

        // The cast throws ClassCastException under any other activity; every listener below needs
        // its preset and its callbacks.
        WatchFaceCompanionConfigActivity activity = (WatchFaceCompanionConfigActivity) getActivity();

        mSpinner = (Spinner) v.findViewById(R.id.spinnerAvailablePresets);

        mContent = new ArrayList<>();
        // Every preference key is treated as a preset name except PRESET_NAME_KEY,
        // "WEATHER_PROVIDER" and "FACES", which are skipped.
        Map<String, ?> allPresets = getAllPresets();
        Iterator<String> keySetIterator = allPresets.keySet().iterator();
        while(keySetIterator.hasNext()) {
            String key = keySetIterator.next();
            Logger.d("add " + key);
            if ( key.equals(Preset.PRESET_NAME_KEY) || key.equals("WEATHER_PROVIDER") || key.equals("FACES") ) {
                continue;
            }
            mContent.add(key);
        }
        // When no preset is stored, three built-in presets are written and listed so the spinner
        // starts with entries.
        if ( mContent.size() == 0 ) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Each value uses Preset's "key=value;" format, so loadFromData can read it unchanged.
            editor.putString("Default", "TWELVE_MODE=1;DISPLAY_SECONDS=0;BORDER_COLOR=-16540699;AMBIENT_FULL=0;INTERACTIV_CHRONO=0;DRIVER_NAME=DRIVER;DASHED_LINE=1;CUSTOMSHORTCUT_BW=0;CUSTOMSHORTCUT_AMB=0;WIREFRAME_HANDS=0;WIDGET_CENTER=0;HEART_REFRESH=2;BACKGROUND_IDX=0;DIGIT_BG_COLOR=-4987396;BRAND_NAME=1;WIDGET_RIGHT=3;AMBIENT_LUMINOSITY=-1;WIDGET_LEFT=1;INTERACTIV_MODE=0;TIMEZONE=0;DIGIT_TEXT_COLOR=-14606047;SCREEN_ON_DURATION=0;INTERACTIV_DIGITAL=0;HANDS=0;BIG_CARD=0;WEATHER_REFRESH=4;HANDS_COLOR=-1;SECOND_DOTS=1;FACE_IDX=1;WEATHER_UNIT=1;");
            mContent.add("Default");
            editor.putString("Fabric Style", "DISPLAY_SECONDS=0;TWELVE_MODE=1;AMBIENT_FULL=0;BORDER_COLOR=-16742021;INTERACTIV_CHRONO=0;DRIVER_NAME=DRIVER;DASHED_LINE=1;CUSTOMSHORTCUT_BW=0;CUSTOMSHORTCUT_AMB=0;WIREFRAME_HANDS=0;WIDGET_CENTER=0;HEART_REFRESH=2;BACKGROUND_IDX=15;DIGIT_BG_COLOR=-5054501;BRAND_NAME=1;WIDGET_RIGHT=3;AMBIENT_LUMINOSITY=-1;WIDGET_LEFT=1;INTERACTIV_MODE=0;TIMEZONE=0;DIGIT_TEXT_COLOR=-14606047;SCREEN_ON_DURATION=0;INTERACTIV_DIGITAL=0;HANDS=0;BIG_CARD=0;WEATHER_REFRESH=4;SECOND_DOTS=1;HANDS_COLOR=-1;FACE_IDX=1;WEATHER_UNIT=1;");
            mContent.add("Fabric Style");
            editor.putString("Wood Style", "TWELVE_MODE=1;DISPLAY_SECONDS=0;BORDER_COLOR=-765666;AMBIENT_FULL=0;INTERACTIV_CHRONO=0;DRIVER_NAME=DRIVER;DASHED_LINE=1;CUSTOMSHORTCUT_BW=0;CUSTOMSHORTCUT_AMB=0;WIREFRAME_HANDS=0;WIDGET_CENTER=0;HEART_REFRESH=2;BACKGROUND_IDX=9;DIGIT_BG_COLOR=-12703965;BRAND_NAME=1;WIDGET_RIGHT=3;AMBIENT_LUMINOSITY=-1;WIDGET_LEFT=1;INTERACTIV_MODE=0;TIMEZONE=0;DIGIT_TEXT_COLOR=-13124;SCREEN_ON_DURATION=0;INTERACTIV_DIGITAL=0;HANDS=1;BIG_CARD=0;WEATHER_REFRESH=4;HANDS_COLOR=-1;SECOND_DOTS=1;FACE_IDX=2;WEATHER_UNIT=1;");
            mContent.add("Wood Style");

            // commit writes synchronously, so the presets are stored before any button reads them
            // back.
            editor.commit();
        }
        mAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, mContent);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);

        final EditText et = (EditText) v.findViewById(R.id.editNamePreset);
        final EditText impEt = (EditText) v.findViewById(R.id.importPreset);
        // Fills the save field with the name of the preset the activity currently holds.
        et.setText(activity.getPreset().getName());

        // Kept so the anonymous listeners can dismiss this dialog.
        final PresetFragment fragment = this;
        v.findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share, delete and load all act on the spinner selection; a null selection from
                // an empty list, or an empty name, does nothing.
                Object selectedItem = mSpinner.getSelectedItem();
                if ( selectedItem != null ) {
                    final String presetName = selectedItem.toString();
                    if (presetName.length() != 0) {
                        Logger.d("Share " + presetName);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        // The payload is "[package|name|data]", for example "[p|Wood Style|A=1;]",
                        // and is then Base64 encoded; the import handler parses this same layout.
                        // A missing preset yields empty data.
                        String originStr = "[" + activity.getPackageName() + "|" + presetName + "|" + sharedPreferences.getString(presetName, "") + "]";
                        // getBytes uses the platform default charset, and import decodes with the
                        // same default.
                        String encodedData = Base64.encodeToString(originStr.getBytes(), Base64.DEFAULT);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle mail.
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share0));
                        // The body places the preset name and the encoded payload between four
                        // string resources.
                        i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.share1) + presetName + getResources().getString(R.string.share2) + encodedData + getResources().getString(R.string.share3));
                        try {
                            // If no app can take the send, a toast explains this; the dialog is
                            // dismissed either way.
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch ( ActivityNotFoundException ex ) {
                            Toast.makeText(activity,R.string.noEmailClient, Toast.LENGTH_SHORT).show();
                        }
                        fragment.dismiss();
                    }
                }
            }
        });

        v.findViewById(R.id.buttonImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("Import");
                String importedStr = impEt.getText().toString();
                // Empty input only shows a toast and keeps the dialog open for another try.
                if ( importedStr.length() == 0 ) {
                    Toast.makeText(activity, R.string.noPresetImport, Toast.LENGTH_SHORT).show();
                } else {
                    String decodedData = "";
                    // Invalid Base64 leaves decodedData empty, which then fails the bracket check
                    // and shows the invalid-import toast.
                    try {
                        decodedData = new String(Base64.decode(importedStr, Base64.DEFAULT));
                    } catch ( IllegalArgumentException ignored ) {
                        Logger.e("Illegal Base64 import preset!");
                    }
                    Logger.d("decoded = " + decodedData);
                    // The text must start with "[" and its first "]" must be the last character:
                    // "[p|n|A=1;]" passes, while "[p|n]x" fails because "]" sits at 4 and the
                    // length minus one is 5.
                    if ( decodedData.indexOf("[") == 0 && decodedData.indexOf("]") == decodedData.length() - 1 ) {
                        decodedData = decodedData.substring(1, decodedData.length() - 1);
                        // The first "|" splits off the package name, leaving "name|data".
                        int pos = decodedData.indexOf("|");
                        if ( pos == -1 ) {
                            Toast.makeText(activity, R.string.invalidPresetimport, Toast.LENGTH_SHORT).show();
                        } else {
                            String packageImport = decodedData.substring(0, pos);
                            decodedData = decodedData.substring( pos + 1 );
                            Logger.d( "packageName = " + packageImport );
                            Logger.d( "data = " + decodedData );

                            pos = decodedData.indexOf("|");
                            // The package must equal this app's own package. The next "|" ends the
                            // name, so a name cannot contain "|" while the data may.
                            if ( !activity.getPackageName().equals(packageImport) || pos == -1 ) {
                                Toast.makeText(activity, R.string.invalidPresetimport, Toast.LENGTH_SHORT).show();
                            } else {
                                String preset = decodedData.substring(0, pos);
                                String data = decodedData.substring(pos + 1);

                                Logger.d("presetName = " + preset);
                                Logger.d("data = " + data);

                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // An imported name that is already stored is overwritten without
                                // asking.
                                editor.putString(preset, data);
                                editor.commit();
                                mContent.add(preset);
                            }

                        }
                        // The dialog closes once the brackets match, even when a later check has
                        // shown the invalid toast.
                        fragment.dismiss();
                    } else {
                        Toast.makeText(activity, R.string.invalidPresetimport, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        v.findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object selectedItem = mSpinner.getSelectedItem();
                if ( selectedItem != null ) {
                    final String presetName = selectedItem.toString();
                    if (presetName.length() != 0) {
                        // The preset the activity currently holds cannot be deleted; another must
                        // be loaded first.
                        if (presetName.equals(activity.getPreset().getName())) {
                            Toast.makeText(activity, R.string.selectBeforeDelete, Toast.LENGTH_SHORT).show();
                        } else {
                            Logger.d("Delete " + presetName);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button acts; "no" falls through the switch
                                    // and just closes the alert.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.remove(presetName);
                                            editor.commit();
                                            mContent.remove(presetName);
                                            // A new adapter over the shortened list refreshes the
                                            // spinner, and the first entry is then selected.
                                            mAdapter = new ArrayAdapter<>(activity,
                                                    android.R.layout.simple_spinner_item, mContent);
                                            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            mSpinner.setAdapter(mAdapter);
                                            mSpinner.setSelection(0);

                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("'" + presetName + "'" + activity.getString(R.string.dialogPresetDelete)).setPositiveButton(R.string.preset_yes, dialogClickListener)
                                    .setNegativeButton(R.string.preset_no, dialogClickListener).show();
                        }
                    }
                }
            }
        });


        v.findViewById(R.id.buttonLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object selectedItem = mSpinner.getSelectedItem();
                if ( selectedItem != null ) {
                    final String presetName = selectedItem.toString();
                    if (presetName.length() != 0) {
                        Logger.d("Load " + presetName);
                        // Unsaved edits to the current preset trigger a confirmation first; after
                        // it, both branches run the same load steps.
                        if ( activity.getPreset().isModified() ) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                            // loadFromData returns false for a missing or empty
                                            // stored value; then nothing is applied or recorded,
                                            // but the dialog still closes.
                                            if ( activity.getPreset().loadFromData(presetName, sharedPreferences.getString(presetName, "")) ) {
                                                // These calls run only after loadFromData has
                                                // replaced the activity's preset name and values.
                                                activity.applyPreset();
                                                activity.resetPresetButton();

                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                // The loaded name is stored under PRESET_NAME_KEY
                                                // only when the load succeeded.
                                                editor.putString(Preset.PRESET_NAME_KEY, presetName);
                                                editor.commit();
                                            }
                                            fragment.dismiss();
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(R.string.dialogPresetLoad).setPositiveButton(R.string.preset_yes, dialogClickListener)
                                    .setNegativeButton(R.string.preset_no, dialogClickListener).show();
                        } else {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            // Same load sequence as the confirmed branch, run directly because
                            // nothing unsaved would be lost.
                            if ( activity.getPreset().loadFromData(presetName, sharedPreferences.getString(presetName, "")) ) {
                                activity.applyPreset();
                                activity.resetPresetButton();

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(Preset.PRESET_NAME_KEY, presetName);
                                editor.commit();
                            }
                            fragment.dismiss();
                        }
                    }
                }
            }
        });

        v.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String presetName = et.getText().toString();
                Logger.d("Save " + presetName);
                // An empty name only shows a toast and keeps the dialog open.
                if (presetName.length() == 0) {
                    Toast.makeText(activity, R.string.choosePresetName, Toast.LENGTH_SHORT).show();
                } else {
                    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // A missing or empty stored value counts as a free name and is saved at once;
                    // any other value requires the user to confirm the overwrite.
                    if ( sharedPreferences.getString(presetName, "").equals("") ) {
                        // The activity's own preset is renamed, then serialized; saveToData also
                        // clears its modified flag.
                        Preset pr = activity.getPreset();
                        pr.setName(presetName);
                        String data = pr.saveToData();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(presetName, data);
                        // The saved name is recorded as the current preset in the same commit as
                        // its data.
                        editor.putString(Preset.PRESET_NAME_KEY, presetName);
                        editor.commit();
                        activity.resetPresetButton();

                        mContent.add(presetName);
                        fragment.dismiss();
                    } else {
                        // Only the positive button saves, with the same steps as the free-name
                        // branch; "no" leaves the stored preset unchanged.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        Preset pr = activity.getPreset();
                                        pr.setName(presetName);
                                        String data = pr.saveToData();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(presetName, data);
                                        editor.putString(Preset.PRESET_NAME_KEY, presetName);
                                        editor.commit();
                                        activity.resetPresetButton();

                                        mContent.add(presetName);
                                        fragment.dismiss();
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(R.string.dialogPresetSave1)+ "'" + presetName + "'" + activity.getString(R.string.dialogPresetSave2))
                                .setPositiveButton(R.string.preset_yes, dialogClickListener)
                                .setNegativeButton(R.string.preset_no, dialogClickListener).show();
                    }
                }
            }
        });
        return v;
    }

    /**
     * Logs every stored key and value at debug level, then calls getAll() again and returns that
     * map; the caller uses only its keys.
     */
    public Map<String, ?> getAllPresets() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Map<String, ?> all = sharedPreferences.getAll();
        Iterator<String> keySetIterator = all.keySet().iterator();
        while(keySetIterator.hasNext()) {
            String key = keySetIterator.next();
            Logger.d("-----" + key);
            Logger.d("+++++" + all.get(key));
        }

        return sharedPreferences.getAll();
    }


}
