/*
 * Builds the ambient-mode settings screen from the fetched DataMap. Each item binds a config key
 * to a control with a default value, and setData hands the finished list to
 * AbstractSettingsActivity. Helper items with an empty key carry only a description string and sit
 * right after the control they explain.
 */
package fr.beldelin.wear.watch.drive.settings;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractSettingsActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.ConfigData;

import java.util.ArrayList;

public class SettingsAmbientActivity extends AbstractSettingsActivity {

    protected void onFetched(DataMap config) {
        ArrayList<ConfigData.ConfigItemType> configItems = new ArrayList<>();
        // Of the controls here, only AMBIENT_FULL and AMBIENT_KEEP receive this flag as their
        // first argument. The rest get a fixed true.
        boolean canAccessPremiumSettings = MainSettingsActivity.canAccessPremiumSettings();

        // The default is index 0 of ambientFull_arrays. The trailing -1 stands where other screens
        // pass a second array resource.
        configItems.add(new ConfigData.SpinnerConfigItem(canAccessPremiumSettings, "AMBIENT_FULL", config, 0, R.string.ambientFull, R.array.ambientFull_arrays, -1));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.ambientFullDesc));
        // Color items take a color int as their default (other screens pass resolved colors), so
        // -1 here is 0xFFFFFFFF, opaque white.
        configItems.add(new ConfigData.ColorConfigItem(true, "AMBIENT_LUMINOSITY", config, -1, R.array.color_ambient_array, R.string.ambientColor));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.ambientColorDesc));
        // Switch defaults are 0 or 1. The decoration, hands, digital and battery items here
        // default to 1, while wireframe, burn protection and keep default to 0.
        configItems.add(new ConfigData.SwitchConfigItem(true, "AMBIENT_DECO", config, 1, R.string.ambientDeco));
        configItems.add(new ConfigData.SwitchConfigItem(true, "NEEDLESAMB", config, 1, R.string.needlesamb));
        configItems.add(new ConfigData.SwitchConfigItem(true, "DIGITALAMB", config, 1, R.string.digitalamb));
        configItems.add(new ConfigData.SwitchConfigItem(true, "BATTERYAMB", config, 1, R.string.batteryamb));
        configItems.add(new ConfigData.SwitchConfigItem(true, "WIREFRAME_HANDS", config, 0, R.string.wireframeMode));
        configItems.add(new ConfigData.SwitchConfigItem(true, "BURNPROTECT", config, 0, R.string.ambientProtect));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.ambientProtectDesc));
        configItems.add(new ConfigData.SwitchConfigItem(canAccessPremiumSettings, "AMBIENT_KEEP", config, 0, R.string.ambientKeep));
        configItems.add(new ConfigData.InnerHelperConfigItem("", config, R.string.ambientKeepDesc));

        setData(configItems);
    }

}
