/*
 * Display settings screen. onCreate inflates its layout and gives three spinners (background,
 * hands, face) label adapters from string arrays. onFetched binds the received DataMap through
 * SettingsUtil to four color pickers sharing the main palette, the same three spinners and five
 * switches, each tied to one config key and one view id. The spinners' item lists come only from
 * onCreate; onFetched passes just their keys and ids.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

public class SettingsDisplay extends SettingsAbstract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("");

        // Must precede the findViewById calls below, which search the hierarchy set here and would
        // return null without it.
        setContentView(R.layout.settings_display);

        String[] labels = getResources().getStringArray(R.array.bg_str_arrays);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchBgIdx = (Spinner) findViewById(R.id.mySwitchBgIdx);
        mSwitchBgIdx.setAdapter(adapter);

        // labels is reused for each array, but each spinner gets its own adapter, so their item
        // lists stay separate.
        labels = getResources().getStringArray(R.array.hands_arrays);
        ArrayAdapter<String> handsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchHandsIdx = (Spinner) findViewById(R.id.mySwitchHandsIdx);
        mSwitchHandsIdx.setAdapter(handsAdapter);

        labels = getResources().getStringArray(R.array.faces_str_arrays);
        ArrayAdapter<String> faceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labels);
        Spinner mSwitchFaceIdx = (Spinner) findViewById(R.id.mySwitchFaceIdx);
        mSwitchFaceIdx.setAdapter(faceAdapter);
    }

    @Override
    protected void onFetched(DataMap config) {
        // All four pickers share color_main_array and differ only in key, resource color, title
        // string and their layout and preview panel ids; a new color setting needs its own pair of
        // ids.
        SettingsUtil.setUpColorPicker(this, true, "BORDER_COLOR", config, getResources().getColor(R.color.red600_color_widgets_center),
                                            R.array.color_main_array, R.string.borderColor,
                                            R.id.colorborderlayout, R.id.preview_border_color_panel);

        SettingsUtil.setUpColorPicker(this, true, "DIGIT_BG_COLOR", config, getResources().getColor(R.color.grey100_color_needle),
                                            R.array.color_main_array, R.string.bgColor,
                                            R.id.bgColorlayout, R.id.preview_bg_color_panel);

        SettingsUtil.setUpColorPicker(this, true, "DIGIT_TEXT_COLOR", config, getResources().getColor(R.color.grey900_color_watch_background),
                                            R.array.color_main_array, R.string.textColor,
                                            R.id.textColorlayout, R.id.preview_text_color_panel);

        SettingsUtil.setUpColorPicker(this, true, "HANDS_COLOR", config, getResources().getColor(R.color.white900_color_watch_background),
                                            R.array.color_main_array, R.string.handsColor,
                                            R.id.colorhandslayout, R.id.preview_hands_color_panel);

        // Each spinner named here got its labels in onCreate; a spinner added here without an
        // adapter there would show no items.
        SettingsUtil.setUpSpinner(this, true, "BACKGROUND_IDX", config, 0, R.id.mySwitchBgIdx);

        SettingsUtil.setUpSpinner(this, true, "FACE_IDX", config, 0, R.id.mySwitchFaceIdx);
        SettingsUtil.setUpSpinner(this, true, "HANDS", config, 0, R.id.mySwitchHandsIdx);

        SettingsUtil.setUpSwitchPicker(this, true, "DISPLAY_SECONDS", config, 0, R.id.mySwitchDisplaySeconds);
        SettingsUtil.setUpSwitchPicker(this, true, "DASHED_LINE", config, 1, R.id.mySwitchDashedLine);
        SettingsUtil.setUpSwitchPicker(this, true, "SECOND_DOTS", config, 1, R.id.mySwitchSecondDots);
        SettingsUtil.setUpSwitchPicker(this, true, "NEEDLES", config, 1, R.id.mySwitchNeedles);
        SettingsUtil.setUpSwitchPicker(this, true, "CUSTOMSHORTCUT_BW", config, 0, R.id.mySwitchCustomShortcutBW);
    }
}
