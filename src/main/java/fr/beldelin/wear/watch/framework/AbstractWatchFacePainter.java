/*
 * Base of a face painter that holds size, mode and configuration state and routes host calls to
 * subclass hooks. A surface change sets size and scale, runs changeSurface then setRound, and asks
 * for both backgrounds; a configuration merges into BridgeConfig, drives each int key through
 * updateUiForKey, marks the data ready and asks for the backgrounds again. Each draw stamps the
 * frame time into WatchTime before drawNow, and taps go to the interactive areas found by
 * reflection.
 */
package fr.beldelin.wear.watch.framework;

import android.content.Context;
import android.graphics.Canvas;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveArea;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a face painter, shared by the watch face and the phone's face view. The host calls
 * onSurfaceChanged, setAmbientMode, setLowBitAmbient, applyConfig, draw and onTap; this base
 * calls the subclass's changeSurface, setRound, updateForAmbientMode, updateUiForKey,
 * needGenerateBackground* and drawNow. The interactive areas are the subclass's public fields.
 */
public abstract class AbstractWatchFacePainter {

    /**
     * The time of the frame being drawn, in the default time zone.
     */
    public static class WatchTime {
        private final Calendar mCalendar = Calendar.getInstance();

        void set(long timeMillis) {
            // The zone is reapplied each frame, so a change of the device's time zone shows at the
            // next draw.
            mCalendar.setTimeZone(TimeZone.getDefault());
            mCalendar.setTimeInMillis(timeMillis);
        }

        public int getHours() {
            return mCalendar.get(Calendar.HOUR_OF_DAY);
        }

        public int getMinutes() {
            return mCalendar.get(Calendar.MINUTE);
        }

        public int getSeconds() {
            return mCalendar.get(Calendar.SECOND);
        }

        public int getMilliSeconds() {
            return mCalendar.get(Calendar.MILLISECOND);
        }
    }

    protected Context mContext;
    protected BridgeConfig mConfig;
    protected boolean mIsWidget;
    protected int mWidth, mHeight;
    /**
     * 1 until the first onSurfaceChanged replaces it with getScale().
     */
    protected float mScale = 1f;
    protected boolean mIsRound;
    protected boolean mLowBitAmbient;
    protected boolean mNeedPreviewOverlay;
    protected final WatchTime mTime = new WatchTime();
    // set once the configuration has been applied; the dial widgets wait for it
    protected final AtomicBoolean mDataReady = new AtomicBoolean(false);
    protected final WidgetFormatter mWidgetFormatter = new WidgetFormatter();
    private boolean mAmbient;
    /**
     * Built once on first use and null until then.
     */
    private List<InteractiveArea> mAreas;

    public AbstractWatchFacePainter(Context ctx, BridgeConfig config, boolean isWidget) {
        mContext = ctx;
        mConfig = config;
        mIsWidget = isWidget;
    }

    public boolean isInAmbientMode() {
        return mAmbient;
    }

    protected float getScale() {
        // Read once per surface change into mScale; subclasses override it.
        return 1f;
    }

    /**
     * Called when the size is known (mWidth, mHeight, mScale), before setRound.
     */
    public void changeSurface() {
    }

    public void setRound(boolean isRound) {
        mIsRound = isRound;
    }

    public void updateForAmbientMode(boolean inAmbientMode) {
    }

    public void needGenerateBackgroundAmbient() {
    }

    public void needGenerateBackgroundInteractive() {
    }

    protected abstract void drawNow(Canvas canvas);

    /**
     * The keys the subclass leaves here: a widget area whose key is the configuration key takes
     * the value as its type. Returns whether a widget took it.
     */
    public boolean updateUiForKey(IInteractiveAreaUser user, String key, int value) {
        // Only the first widget with a matching key is updated; shortcuts and toggles are left to
        // subclasses that override this.
        for (InteractiveArea area : getInteractiveAreas()) {
            if (area instanceof InteractiveAreaWidget && area.getKey().equals(key)) {
                ((InteractiveAreaWidget) area).setType(value);
                return true;
            }
        }
        return false;
    }

    public void onSurfaceChanged(int width, int height, boolean isRound) {
        mWidth = width;
        mHeight = height;
        // Scale is set before changeSurface so the subclass sizes its parts with the new value;
        // both backgrounds are then marked for rebuilding at the new size.
        mScale = getScale();
        changeSurface();
        setRound(isRound);
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    public void setAmbientMode(boolean inAmbientMode) {
        // A repeated call with the same mode does nothing, so updateForAmbientMode runs only on a
        // real switch.
        if (mAmbient != inAmbientMode) {
            mAmbient = inAmbientMode;
            updateForAmbientMode(inAmbientMode);
        }
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        mLowBitAmbient = lowBitAmbient;
    }

    /**
     * Keeps the configuration's values and passes every int key to updateUiForKey; the phone's
     * DISPLAY_SECONDS is the painter's SECOND_HAND. The cached backgrounds are then rebuilt.
     */
    public void applyConfig(IInteractiveAreaUser user, DataMap config) {
        // Merged first so updateUiForKey, and the getters it may use, already see the new values.
        mConfig.update(config);
        for (String key : config.keySet()) {
            // Non-int values such as the driver name are kept in mConfig but reach no widget.
            if (config.get(key) instanceof Integer)
                updateUiForKey(user, key.equals("DISPLAY_SECONDS") ? "SECOND_HAND" : key, config.getInt(key));
        }
        // Set only after every key is handled.
        mDataReady.set(true);
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    public void draw(Canvas canvas, long timeMillis) {
        // Set before drawNow, so the WatchTime getters give this frame's time.
        mTime.set(timeMillis);
        drawNow(canvas);
    }

    /**
     * Hands the tap to the area under it; false when none took it. While the locker is activated
     * and locked, only the locker takes taps.
     */
    public boolean onTap(int x, int y) {
        // With the locker activated and locked, a tap outside the locker is refused outright:
        // tapping a widget returns false without the widget seeing it, while tapping the locker
        // falls through to the loop below, where its onTap unlocks.
        for (InteractiveArea area : getInteractiveAreas()) {
            if (area instanceof InteractiveAreaLocker && mConfig.getLockerActivated()
                    && ((InteractiveAreaLocker) area).get() && !area.isTouched(x, y))
                return false;
        }
        for (InteractiveArea area : getInteractiveAreas()) {
            // The first area containing the point that accepts wins; an area whose onTap returns
            // false lets later overlapping areas try.
            if (area.isTouched(x, y) && area.onTap(mConfig))
                return true;
        }
        return false;
    }

    private List<InteractiveArea> getInteractiveAreas() {
        if (mAreas == null) {
            mAreas = new ArrayList<>();
            // getFields lists public fields, inherited ones included, so areas must be public and
            // assigned before the first tap or configuration, because the list is cached; null
            // fields fail instanceof and are skipped.
            for (Field field : getClass().getFields()) {
                try {
                    if (field.get(this) instanceof InteractiveArea)
                        mAreas.add((InteractiveArea) field.get(this));
                } catch (IllegalAccessException e) {
                    // Wraps the checked exception so callers need not handle it.
                    throw new IllegalStateException(e);
                }
            }
        }
        return mAreas;
    }
}
