/*
 * Dial widget area that turns its type into a value, an icon and an optional battery ring. setType
 * normalises the type; getValues reads the value from the sticky battery intent, the calendar, or
 * the phone's item through the PathGiver and the type's endpoint; getAsText formats it with a
 * WidgetFormatter; display draws ring, icon and text with the offsets set beforehand. Every value
 * read passes through getLevel, which tracks the first battery level and its time for the details
 * that getDetail encodes.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.WidgetFormatter;

import java.util.Calendar;

/**
 * A dial widget of one BaseConfig.WIDGET_TYPE_* type: an icon, its value as text, and for the
 * battery types a range ring. The watch battery is read from the sticky battery intent, the week
 * from the calendar, the others from the item the phone publishes at the face's path plus the
 * type's endpoint (an int or String "value", and a "unit" for weather and distance). A type with
 * no data yet shows "--"; a type the watch does not know draws as NONE.
 */
public class InteractiveAreaWidget extends InteractiveArea {

    protected final IInteractiveAreaUser mUser;
    protected final PathGiver mGiver;
    protected int mType;
    /**
     * On by default; noRange turns the battery ring off for this widget.
     */
    private boolean mRange = true;
    /**
     * Equals the touch size unless the seven-argument setAreaParameters sets it.
     */
    protected float mPictureSize;
    /**
     * Zero until the seven-argument setAreaParameters, which means a ring of no radius.
     */
    private float mRangeSize;
    private int mTextAloneDy, mReducedIconDy, mReducedTextDy;
    private int mIconDx, mIconDy, mTextDx, mTextDy;
    private Bitmap mIcon;
    /**
     * Resource id of the decoded mIcon; 0 means nothing decoded yet, so display decodes only when
     * the type's icon changes.
     */
    private int mIconRes;
    // first reading of a battery, and when, for the time-left estimate
    private int mFirstLevel = -1;
    private long mFirstTime;

    public InteractiveAreaWidget(Context ctx, IInteractiveAreaUser user, String key, int defaultType, PathGiver giver) {
        super(ctx, key);
        mUser = user;
        mGiver = giver;
        setType(defaultType);
    }

    public void noRange() {
        mRange = false;
    }

    @Override
    public void setAreaParameters(float x, float y, float scale, int touchAreaSize, float iconFactor) {
        super.setAreaParameters(x, y, scale, touchAreaSize, iconFactor);
        // The short overload sizes the picture as the touch area; the long one overrides it after
        // this call.
        mPictureSize = touchAreaSize;
    }

    /**
     * fullPictureSize is the icon's size before the icon factor; rangeComplicationSize the ring's
     * radius. Both are in 500-reference units.
     */
    public void setAreaParameters(float x, float y, float scale, int touchAreaSize, float iconFactor,
                                  float fullPictureSize, float rangeComplicationSize) {
        setAreaParameters(x, y, scale, touchAreaSize, iconFactor);
        mPictureSize = fullPictureSize;
        mRangeSize = rangeComplicationSize;
    }

    /**
     * Text baselines below the centre: alone (a type without icon), and under the icon in reduced
     * rendering; the icon's offset in reduced rendering.
     */
    public void setTextDisplayOffset(int aloneDy, int reducedIconDy, int reducedTextDy) {
        mTextAloneDy = aloneDy;
        mReducedIconDy = reducedIconDy;
        mReducedTextDy = reducedTextDy;
    }

    /**
     * Offsets of the icon and of the text under it, in full rendering.
     */
    public void setIconDisplayOffset(int iconDx, int iconDy, int textDx, int textDy) {
        mIconDx = iconDx;
        mIconDy = iconDy;
        mTextDx = textDx;
        mTextDy = textDy;
    }

    // The legacy widget screen stores 20 for the system complication.
    public void setType(int type) {
        // Any type that BaseConfig.getWidgetIndex maps to 0, other than 20, is stored as NONE.
        mType = BaseConfig.getWidgetIndex(type) != 0 ? type
                : type == 20 ? BaseConfig.WIDGET_TYPE_COMPLICATION : BaseConfig.WIDGET_TYPE_NONE;
    }

    private static String getEndpoint(int type) {
        // Only these six types read phone data; every other type gets null.
        switch (type) {
            case BaseConfig.WIDGET_TYPE_WEATHER: return BaseConfig.PATH_ENDPOINT_PHONE_WEATHER;
            case BaseConfig.WIDGET_TYPE_MOBILE: return BaseConfig.PATH_ENDPOINT_PHONE_BATTERY;
            case BaseConfig.WIDGET_TYPE_RUNNER: return BaseConfig.PATH_ENDPOINT_PHONE_STEPS;
            case BaseConfig.WIDGET_TYPE_GMAIL: return BaseConfig.PATH_ENDPOINT_PHONE_GMAIL;
            case BaseConfig.WIDGET_TYPE_CALORIES: return BaseConfig.PATH_ENDPOINT_PHONE_CALORIES;
            case BaseConfig.WIDGET_TYPE_DISTANCE: return BaseConfig.PATH_ENDPOINT_PHONE_DISTANCE;
        }
        return null;
    }

    /**
     * The phone's item for this type, or null.
     */
    protected DataMap getData() {
        String endpoint = getEndpoint(mType);
        // Also null when no PathGiver was given, so phone types then show "--".
        return endpoint == null || mGiver == null ? null : mGiver.getDataMap(endpoint);
    }

    /**
     * The value and unit shown, or null when there is no data yet.
     */
    protected Object[] getValues() {
        if (mType == BaseConfig.WIDGET_TYPE_WATCH) {
            // A null receiver returns the last sticky battery broadcast without registering
            // anything; null when none was sent.
            Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null)
                return null;
            // Level scaled to percent by integer division: level 45 of scale 50 gives 90; a
            // missing level reads 0, a missing scale 100.
            return new Object[]{battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100), ""};
        }
        // Week number from the default locale's calendar, with no unit.
        if (mType == BaseConfig.WIDGET_TYPE_WEEK_OF_YEAR)
            return new Object[]{Calendar.getInstance().get(Calendar.WEEK_OF_YEAR), ""};
        DataMap data = getData();
        // A missing item and a missing value key both mean no data, shown as "--".
        if (data == null || data.get("value") == null)
            return null;
        // The value keeps its stored type, int or String; the unit defaults to an empty string.
        return new Object[]{data.get("value"), data.getString("unit", "")};
    }

    private boolean isBattery() {
        return mType == BaseConfig.WIDGET_TYPE_WATCH || mType == BaseConfig.WIDGET_TYPE_MOBILE;
    }

    protected int getLevel() {
        return getLevel(getValues());
    }

    /**
     * A battery's level in the values shown, or -1. The first level shown, and again any rise
     * (charging), is kept with its time.
     */
    private int getLevel(Object[] values) {
        if (!isBattery() || values == null)
            return -1;
        // Goes through String.valueOf so both an int and a numeric String parse.
        int level = Integer.parseInt(String.valueOf(values[0]));
        // Only a rise replaces the reference: shown 80, then 75 keeps 80 and its time; then 82
        // while charging stores 82 with the current time.
        if (level > mFirstLevel) {
            mFirstLevel = level;
            mFirstTime = System.currentTimeMillis();
        }
        return level;
    }

    /**
     * The details of a tap's page: "level__firstLevel__firstTimeMillis" for a battery, else the
     * phone's "detail" text or the value shown.
     */
    protected String getDetail(WidgetFormatter f) {
        int level = getLevel();
        // Level 75 after a first reading of 80 gives "75__80__" followed by that reading's time in
        // milliseconds.
        if (level >= 0)
            return level + "__" + mFirstLevel + "__" + mFirstTime;
        DataMap data = getData();
        // Non-battery types prefer the phone's detail text, falling back to the formatted value,
        // or "--" without data.
        return data != null && data.getString("detail") != null ? data.getString("detail") : getAsText(f);
    }

    public String getAsText(WidgetFormatter f) {
        if (mType == BaseConfig.WIDGET_TYPE_NONE)
            return "";
        Object[] values = getValues();
        // Called for its side effect, so drawing the text alone still updates the battery
        // reference.
        getLevel(values);
        return values == null ? "--" : f.format(mType, values);
    }

    private int getIconRes() {
        switch (mType) {
            case BaseConfig.WIDGET_TYPE_WEATHER: return R.drawable.w01d;
            case BaseConfig.WIDGET_TYPE_MOBILE: return R.drawable.phone;
            case BaseConfig.WIDGET_TYPE_RUNNER: return R.drawable.runner;
            case BaseConfig.WIDGET_TYPE_GMAIL: return R.drawable.email;
            case BaseConfig.WIDGET_TYPE_HEART: return R.drawable.heart;
            case BaseConfig.WIDGET_TYPE_WATCH: return R.drawable.watch;
        }
        // 0 for types without a drawable here, which display draws as text alone.
        return 0;
    }

    /**
     * Full rendering adds the range ring and places the icon and text by the icon offsets.
     */
    public void display(Canvas c, WidgetFormatter f, boolean fullRendering, Paint text, Paint picture,
                        Paint unColoredRange, Paint coloredRange) {
        if (mType == BaseConfig.WIDGET_TYPE_NONE)
            return;
        int level = getLevel();
        // Ring only in full rendering, for a battery with data, with the range on.
        if (fullRendering && mRange && level >= 0) {
            float r = mRangeSize * mScale;
            RectF oval = new RectF(mX - r, mY - r, mX + r, mY + r);
            c.drawArc(oval, 0, 360, false, unColoredRange);
            // Starts at 12 o'clock (-90°) and sweeps 3.6° per percent: level 25 covers 90°, a
            // quarter of the ring, drawn over the full uncoloured circle.
            c.drawArc(oval, -90, 3.6f * level, false, coloredRange);
        }
        if (getIconRes() == 0) {
            // Drawn at mX, so it centres horizontally only with a centre-aligned text paint; it
            // sits mTextAloneDy scaled units below the centre.
            c.drawText(getAsText(f), mX, mY + mTextAloneDy * mScale, text);
            return;
        }
        // Decodes again only when the type's icon differs from the cached one.
        if (mIconRes != getIconRes()) {
            mIconRes = getIconRes();
            mIcon = BitmapFactory.decodeResource(mContext.getResources(), mIconRes);
        }
        // Half the icon side: picture 40, factor 0.8, scale 1 give 16, a 32-pixel square.
        float half = mPictureSize * mIconFactor * mScale / 2;
        // Reduced rendering drops the x offsets and uses the reduced y offsets instead.
        float iconX = mX + (fullRendering ? mIconDx : 0) * mScale;
        float iconY = mY + (fullRendering ? mIconDy : mReducedIconDy) * mScale;
        c.drawBitmap(mIcon, null, new RectF(iconX - half, iconY - half, iconX + half, iconY + half), picture);
        c.drawText(getAsText(f), mX + (fullRendering ? mTextDx : 0) * mScale,
                mY + (fullRendering ? mTextDy : mReducedTextDy) * mScale, text);
    }
}
