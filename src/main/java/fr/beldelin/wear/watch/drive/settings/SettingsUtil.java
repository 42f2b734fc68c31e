/*
 * Shared helpers that bind one settings control to one key of the watch face configuration
 * DataMap: a spinner, a switch, a text field with reset and send buttons, or a colour panel with a
 * picker dialog. Each helper reads its starting value from the fetched config, falling back to the
 * given default when config is null or lacks the key, and shows it. It then installs a listener
 * that writes the changed key through WatchFaceUtil.overwriteKeysInConfigDataMap with the
 * activity's mGoogleApiClient. Views are looked up by id on the given activity, so these helpers
 * must run after its layout has been set.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.OnItemSelectedListenerWrapper;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.WatchFaceUtil;
import fr.beldelin.wear.watch.drive.color.ColorPanelView;
import fr.beldelin.wear.watch.drive.color.ColorPickerDialog;
import fr.beldelin.wear.watch.drive.color.ColorPickerSwatch;

public class SettingsUtil {

    /**
     * The stored int is used directly as the spinner index, so config values and adapter entries
     * must share one numbering. The activity's onSpinnerSelection hook is called once here with
     * the starting value and again after each user choice, letting screens such as SettingsWidgets
     * adjust other views.
     */
    public static void setUpSpinner(final SettingsAbstract act, boolean available, final String configKey, final DataMap config, int defaultValue, int idSpinner) {
        int value = defaultValue;
        if (config != null) {
            value = config.getInt(configKey, defaultValue);
        }
        Logger.d( "defaultValue=" + defaultValue);
        Logger.d("value=" + value);

        // Spinner
        final Spinner aSpinner = (Spinner) act.findViewById(idSpinner);
        aSpinner.setSelection(value);
        act.onSpinnerSelection(value);

        aSpinner.setOnItemSelectedListener(new OnItemSelectedListenerWrapper(value,
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        Logger.d( "position = " + position
                                + " " + parent.getItemAtPosition(position).toString());
                        aSpinner.setSelection(position);
                        // A new DataMap holding only this key is sent, rather than the whole
                        // fetched config.
                        DataMap configKeysToOverwrite = new DataMap();
                        configKeysToOverwrite.putInt(configKey, position);
                        WatchFaceUtil.overwriteKeysInConfigDataMap(act.mGoogleApiClient, configKeysToOverwrite);
                        act.onSpinnerSelection(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }));
    }

    /**
     * Stores the switch as an int, 1 for on and 0 for off; any other stored value, such as 2,
     * shows the switch off.
     */
    public static void setUpSwitchPicker(final SettingsAbstract act, boolean available, final String configKey, final DataMap config, int defaultValue, int idSwitch) {
        int value = defaultValue;
        if (config != null) {
            value = config.getInt(configKey, defaultValue);
        }
        Logger.d( "defaultValue=" + defaultValue);
        Logger.d("value=" + value);

        final Switch aSwitch = (Switch) act.findViewById(idSwitch);
        aSwitch.setChecked((value == 1));

        aSwitch.setOnCheckedChangeListener(new OnCheckedChangeListenerWrapper(value == 1,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        aSwitch.setChecked(isChecked);
                        DataMap configKeysToOverwrite = new DataMap();
                        configKeysToOverwrite.putInt(configKey, (isChecked ? 1 : 0));
                        WatchFaceUtil.overwriteKeysInConfigDataMap(act.mGoogleApiClient, configKeysToOverwrite);
                    }
                }));
    }

    /**
     * Binds R.id.buttonDriverReset and R.id.buttonDriverSend, so the activity's layout must
     * contain those two buttons; available enables or disables the text field and both buttons.
     * Reset writes the default at once, while edits are written only when send is tapped.
     */
    public static void setUpTextEdit(final SettingsAbstract act, boolean available, final String configKey, final DataMap config, final String defaultValue, int idEditText) {
        String value = defaultValue;
        if (config != null) {
            value = config.getString(configKey, defaultValue);
        }
        Logger.d( "defaultValue=" + defaultValue);
        Logger.d("value=" + value);

        final EditText aText = (EditText) act.findViewById(idEditText);
        aText.setText(value);
        aText.setEnabled(available);

        final Button resetButton = (Button) act.findViewById(R.id.buttonDriverReset);
        resetButton.setEnabled(available);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aText.setText(defaultValue);
                DataMap configKeysToOverwrite = new DataMap();
                configKeysToOverwrite.putString(configKey, defaultValue);
                WatchFaceUtil.overwriteKeysInConfigDataMap(act.mGoogleApiClient, configKeysToOverwrite);
            }
        });
        final Button sendButton = (Button) act.findViewById(R.id.buttonDriverSend);
        sendButton.setEnabled(available);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = aText.getText().toString();
                // '=', '|' et ';' sont interdits dans le texte envoye
                if ((text.indexOf("=")<0) && (text.indexOf("|") < 0)&& (text.indexOf(";") < 0)) {
                    DataMap configKeysToOverwrite = new DataMap();
                    configKeysToOverwrite.putString(configKey, text);
                    WatchFaceUtil.overwriteKeysInConfigDataMap(act.mGoogleApiClient, configKeysToOverwrite);
                } else {
                    Toast.makeText(act.getBaseContext(), act.getResources().getString(R.string.charNotAllowed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Formats a colour for the log. A colour with alpha 0xFF, such as 0xFF336699, is a negative
     * int and prints with all eight hex digits as "#FF336699", while 0x336699 prints as "#336699".
     */
    static private String colorToHexString(int color) {
        return String.format("#%06X", (0xFFFFFFFF & (color & ~0)));
    }

    /**
     * Shows the current colour in the panel panelId. A tap on the layout colorLayoutId opens a
     * ColorPickerDialog offering the colours of resource array colorArray; it is shown through
     * act's support fragment manager. The colour picked there updates the panel and is written
     * under configKey.
     */
    public static void setUpColorPicker(final SettingsAbstract act, boolean available,
                                        final String configKey, final DataMap config, final int defaultColor, final int colorArray,final int stringColor,
                                        int colorLayoutId, int panelId) {
        int color = defaultColor;

        if (config != null) {
            color = config.getInt(configKey, defaultColor);
        }
        Logger.d( "defaultColorIdx=" + defaultColor + " " + colorToHexString(defaultColor));
        Logger.d("color=" + color + " " + colorToHexString(color));

        final ColorPanelView aPanel = (ColorPanelView) act.findViewById(panelId);
        aPanel.setColor(color);

        // COLOR ARRAY
        LinearLayout colorLayout = (LinearLayout) act.findViewById(colorLayoutId);
        final int selectedColor=color;
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d( "");
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // The array is read again on every tap; entries with no value fall back to
                // defaultColor, and recycle releases the TypedArray once its colours are copied.
                TypedArray colorTypedArray =
                        act.getResources().obtainTypedArray(colorArray);
                int[] colors = new int[colorTypedArray.length()];
                for (int i = 0; i < colorTypedArray.length(); i++) {
                    colors[i] = colorTypedArray.getColor(i, defaultColor);
                }
                colorTypedArray.recycle();
                colorPickerDialog.initialize(stringColor, colors, selectedColor, 4, ColorPickerDialog.SIZE_SMALL);
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        Logger.d( "final value:" + color + " " + SettingsUtil.colorToHexString(color));
                        aPanel.setColor(color);
                        DataMap configKeysToOverwrite = new DataMap();
                        configKeysToOverwrite.putInt(configKey, color);
                        WatchFaceUtil.overwriteKeysInConfigDataMap(act.mGoogleApiClient, configKeysToOverwrite);
                    }
                });
                colorPickerDialog.show(act.getSupportFragmentManager(), "colorpicker");
            }
        });
    }
}
