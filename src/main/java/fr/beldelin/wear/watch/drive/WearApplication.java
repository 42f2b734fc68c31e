/*
 * Gives the shared AbstractWearApplication this watch face's values: the companion capability and
 * two app names read from string resources, the watch face service class, and the config key that
 * holds the main color.
 */
package fr.beldelin.wear.watch.drive;

import fr.beldelin.wear.watch.frameworkwear.AbstractWearApplication;

public class WearApplication extends AbstractWearApplication {

    public String getCompagnionCapability() {
        return getResources().getString(R.string.capabilityCompanion);
    }

    public Class<?> getWatchFaceClass() {
        return WatchFaceService.class;
    }

    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    public String getAppNameWF() {
        return getResources().getString(R.string.app_name_wf);
    }

    public String getConfigColor() {
        // This is the same key under which SettingsDisplayActivity stores the border color, so the
        // two must change together.
        return "BORDER_COLOR";
    }
}
