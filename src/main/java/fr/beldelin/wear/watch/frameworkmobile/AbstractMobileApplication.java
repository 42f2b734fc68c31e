/*
 * Abstract getters that a concrete phone app fills in. Framework code, such as the welcome
 * activity, reaches the app's classes and identifiers through getApplication() without depending
 * on the app itself.
 */
package fr.beldelin.wear.watch.frameworkmobile;

import android.app.Application;

/**
 * Phone-side Application: gives the framework the constants and classes of its watch face.
 */
public abstract class AbstractMobileApplication extends Application {

    public abstract String getWearCapability();

    /**
     * The face's configuration screen, opened by the welcome slides.
     */
    public abstract Class<?> getConfigClass();

    /**
     * A View with a (Context, Boolean isWidget) constructor that draws the face.
     */
    public abstract Class<?> getWatchFaceViewClass();

    public abstract Class<?> getWelcomeClass();

    public abstract String getOwmId();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    public abstract String getAdAppId();

    public abstract String getAdUnitId();

    public abstract int getPreviewIcon();
}
