/*
 * Builds the display settings screen from the fetched DataMap: four color pickers, then spinners
 * for background, face, hands and digital screen, then switches for needles, dashes and seconds.
 * setData passes the list to the base activity.
 */
package fr.beldelin.wear.watch.drive.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;

public class SettingsDisplayActivity extends AbstractSettingsActivity {

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();
        // Only the BACKGROUND_IDX, FACE_IDX, HANDS and DIGITAL_SCREEN spinners and the DASHED_LINE
        // switch receive this flag. The other items get true.
        boolean canAccessPremiumSettings = MainSettingsActivity.canAccessPremiumSettings();

        // Color defaults are resolved from color resources each time the config is fetched.
        // BORDER_COLOR is also the key returned by WearApplication.getConfigColor.
        configItems.add(new ConfigData.ColorConfigItem(true, "BORDER_COLOR", config, getResources().getColor(R.color.red600_color_widgets_center), R.array.color_main_array, R.string.borderColor));
        configItems.add(new ConfigData.ColorConfigItem(true, "DIGIT_TEXT_COLOR", config, getResources().getColor(R.color.grey900_color_watch_background), R.array.color_main_array, R.string.textColor));
        configItems.add(new ConfigData.ColorConfigItem(true, "HANDS_COLOR", config, getResources().getColor(R.color.white), R.array.color_main_array, R.string.handsColor));
        configItems.add(new ConfigData.ColorConfigItem(true, "DIGIT_BG_COLOR", config, getResources().getColor(R.color.grey100_color_needle), R.array.color_main_array, R.string.bgColor));

        // Background and face spinners pass two arrays: the label strings and a second, matching
        // array resource. The hands and digital screen spinners pass -1 for the second.
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "BACKGROUND_IDX", config, 0, R.string.backgroundIdx, R.array.bg_str_arrays, R.array.bg_arrays));

        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "FACE_IDX", config, 0, R.string.faceIdx, R.array.faces_str_arrays, R.array.faces_arrays));
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "HANDS", config, 0, R.string.hands, R.array.hands_arrays, -1));
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "DIGITAL_SCREEN", config, 0, R.string.digitalScreen, R.array.digitalScreen_arrays, -1));
        configItems.add(new ConfigData.SwitchConfigItem(true, "NEEDLES", config, 1, R.string.needles));
        configItems.add(new ConfigData.SwitchConfigItem(canAccessPremiumSettings, "DASHED_LINE", config, 0, R.string.dashedLine));
        // The seconds hand defaults to off (0) and the second dots default to on (1).
        configItems.add(new ConfigData.SwitchConfigItem(true, "SECOND_HAND", config, 0, R.string.displaySeconds));
        configItems.add(new ConfigData.SwitchConfigItem(true, "SECOND_DOTS", config, 1, R.string.secondDots));

        setData(configItems);
    }
}
