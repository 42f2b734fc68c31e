/*
 * Abstract getters that each concrete watch app implements, so framework code can reach its face
 * service, names, capability and colour key without knowing the app.
 */
package fr.beldelin.wear.watch.frameworkwear;

import android.app.Application;

/**
 * Watch-side Application: gives the framework the constants of its watch face.
 */
public abstract class AbstractWearApplication extends Application {

    public abstract String getCompagnionCapability();

    /**
     * Face service class linked to this app.
     */
    public abstract Class<?> getWatchFaceClass();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    /**
     * The configuration key whose colour the settings screens write.
     */
    public abstract String getConfigColor();
}
