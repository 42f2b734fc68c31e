/*
 * Supplies the app-specific values for AbstractMobileApplication. The Wear capability, app names
 * and weather ID are read from string resources. The config, watch face view and welcome screens
 * are handed over as Class objects.
 */
package fr.beldelin.wear.watch.drive;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/**
 * Application extending AbstractMobileApplication
 */

public class MobileApplication extends AbstractMobileApplication {

    /**
     * Looked up in the resources on each call rather than cached.
     */
    public String getWearCapability() {
        return getResources().getString(R.string.capabilityWear);
    }

    public Class<?> getConfigClass() {
        return WatchFaceCompanionConfigActivity.class;
    }

    public Class<?> getWatchFaceViewClass() {
        return WatchFaceView.class;
    }

    public Class<?> getWelcomeClass() {
        return WelcomeActivity.class;
    }


    public String getOwmId() {
        return getResources().getString(R.string.openweatherID);
    }


    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    public String getAppNameWF() {
        return getResources().getString(R.string.app_name_wf);
    }

    public String getAdAppId() {
        return "";
    }

    public String getAdUnitId() {
        return "";
    }

    /**
     * Returns a drawable resource id, not a loaded image.
     */
    public int getPreviewIcon() {
        return R.drawable.preview_driver;
    }

}
