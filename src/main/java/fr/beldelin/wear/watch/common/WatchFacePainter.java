/*
 * Paints an analog-plus-digital watch face onto an Android Canvas, scaling a layout drawn on a
 * 500-unit-wide grid to the real surface. The constructor builds paints, fonts and interactive
 * areas: three complication widgets, a watch battery widget, four corner shortcuts, a toggle and a
 * locker. changeSurface and setRound then size and place them, scale the face, background and
 * overlay pictures and build the hand paths, and drawNow relies on fields they set. The parts that
 * do not move are drawn into one cached bitmap per mode by generateBackground, the first time
 * drawNow needs it; the needGenerateBackground methods drop that bitmap. drawNow lays the time,
 * date, widgets, shortcut labels and hands over the cached bitmap. updateUiForKey and
 * updateForAmbientMode change the paints, indices and paths that both drawing paths read.
 */
package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaToggle;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Positions below are design units multiplied by mScale (mWidth / 500), so a design x of 360 lands
 * at pixel 288 on a 400-pixel surface.
 */
public class WatchFacePainter extends AbstractWatchFacePainter {
    private static final String TAG = "WatchFacePainter";

    /**
     * Picture size handed to the left and right complications in changeSurface; the center one
     * gets 100 instead, and all three share WIDGET_RANGE_COMPLICATION_SIZE.
     */
    public static final float WIDGET_FULL_PICTURE_SIZE = 60.0f;
    public static final float WIDGET_RANGE_COMPLICATION_SIZE = 48.0f;

    /**
     * Dial ids passed to newComplication. The layout getters (getWidgetLeft and the rest) use a
     * different numbering: 0 is the center dial, 1 the right dial, and any other value the left
     * dial.
     */
    public static final int LEFT_DIAL_COMPLICATION = 0;
    public static final int CENTER_DIAL_COMPLICATION = 1;
    public static final int RIGHT_DIAL_COMPLICATION = 2;

    /**
     * Touch size and icon scale passed to every setAreaParameters call, except that the locker
     * uses an icon factor of 0.8.
     */
    public static final int TOUCH_AREA_SIZE = 32;
    public static final float ICON_FACTOR = 0.45f;

    /**
     * Interactive areas created in the constructor, placed by changeSurface and setRound, retyped
     * by updateUiForKey and drawn in drawNow.
     */
    public InteractiveAreaWidget mWBatteryWatch;
    public InteractiveAreaWidget mWidgetLeft;
    public InteractiveAreaWidget mWidgetCenter;
    public InteractiveAreaWidget mWidgetRight;

    public InteractiveAreaShortcut mShortcutTLeft;
    public InteractiveAreaShortcut mShortcutTRight;
    public InteractiveAreaShortcut mShortcutBLeft;
    public InteractiveAreaShortcut mShortcutBRight;

    /**
     * When mToggle.get() is true, drawNow stops before the hands. mLocker is drawn only when the
     * config turns the locker on.
     */
    public InteractiveAreaToggle mToggle;
    public InteractiveAreaLocker mLocker;

    /**
     * Index into faces_arrays. It also picks per-face geometry in the getWidget methods and in
     * generateBackground, where 0 and 1 have their own numbers and any other value shares a third
     * set.
     */
    private int mCadranIdx = 0;
    /**
     * Index into bg_arrays and bordercolor_arrays. Value 2 turns the title paints black, and
     * values below 3 let generateBackground use the dashed line paint.
     */
    private int mBgIdx = 0;

    /**
     * Unscaled face picture; only the scaled copy made in changeSurface is drawn.
     */
    private Bitmap mCadranBitmap;
    private Bitmap mBgBitmap;
    /**
     * Scaled copies kept between background builds. generateBackground recycles and reloads them
     * when the matching mNeedRecycle flag is set, and reloads them whenever they are null.
     */
    private Bitmap mCadranScaledBitmap;
    private Bitmap mBgScaledBitmap;
    /**
     * Round or square overlay scaled in setRound. generateBackground draws it whenever
     * withElements is true, so setRound must have run before that.
     */
    private Bitmap mBgOverlayScaledBitmap;

    /**
     * Hand outlines in screen pixels pointing at 12 o'clock, rebuilt by initHands. The paths
     * ending in 2 cover only the left half of each hand, so that half can be shaded darker.
     */
    private Path mHourpath, mHourpath2;
    private Path mMinutesPath, mMinutesPath2;

    /**
     * Set by updateUiForKey when an index changes and consumed by the next generateBackground.
     * That method runs only after a cached background has been dropped.
     */
    private boolean mNeedRecycleBg = false;
    private boolean mNeedRecycleCadran = false;

    /**
     * Hand style read by initHands: 0 is a kite, 1 a long blade with a slot, 2 a bar with a round
     * hub. Any other value leaves the previous paths in place.
     */
    private int mHands = 0;
    private boolean mSecondHand = false;
    private boolean mDashedLine = true;
    private boolean mWireframeHands = false;
    /**
     * updateUiForKey writes both fields; drawNow reads only mBackedDigitalScreen to pick the
     * digital layout.
     */
    private int mDigitalScreen = 0;
    private int mBackedDigitalScreen = 0;

    /**
     * Colours are loaded from resources in the constructor and replaced by updateUiForKey; the
     * set...Color helpers copy them into the paints.
     */
    private int mAmbientColor;
    private int mDigitalTextColor;
    private int mDigitalBgColor;
    private int mInteractiveBorderColor;
    private int mColorEmboss;
    private int mHandsColor;

    /**
     * Stroke paints passed to every widget's display call. changeSurface gives both a width of 6
     * design units; they differ only in colour.
     */
    private Paint mTickColoredBattBigPaint;
    private Paint mTickUnColoredBattBigPaint;

    private Paint mDigitalBgPaint;

    // bold
    private final Typeface mRobotoFont;
    private Typeface mDigitFont;
    private Typeface mArialFont;
    private Typeface mDodgerFont;
    private Paint mDigitalHourPaint;
    private Paint mDigitalSecondPaint;
    private Paint mShortcutPaint;
    private Paint mDigitalTipsPaint;
    private Paint mTitlePaint;
    private Paint mSecondTitlePaint;
    private Paint mWidgetTextPaint;
    private Paint mWidgetText2Paint;
    private Paint mWidgetPicPaint;
    private Paint mShortcutPicPaint;
    private Paint mBatteryPaint;
    private Paint mDatePaint;
    private Paint mBackgroundPaint;
    private Paint mMaskCirclePaint;
    private Paint mEmbossedCirclePaint;
    private Paint mTickSmallPaint;
    private Paint mTickBigPaint;
    private Paint mThreadPaint;
    private Paint mThreadLinearPaint;
    private Paint mSecondPaint;
    private Paint mCadranPaint;
    private Paint mTickCirclePaint;
    private Paint mTickHour, mTickHour2;
    private Paint mHandRightPaint;
    private Paint mHandRightEcoPaint;
    private Paint mSecondStrokePaint;
    private Paint mHandLeftPaint;
    /**
     * Cached full-screen backgrounds for interactive and ambient drawing. Null means drawNow
     * rebuilds the bitmap with generateBackground on its next frame of that kind.
     */
    private Bitmap mGenBgAmbient;
    private Bitmap mGenBgInteractive;

    /**
     * Only values that do not depend on the surface are set here. Text sizes, stroke widths,
     * scaled pictures, hand paths and area positions wait for changeSurface and setRound.
     */
    public WatchFacePainter(Context ctx, IInteractiveAreaUser user, PathGiver giver, BridgeConfig config, boolean isWidget) {
        super(ctx, config, isWidget);

        mNeedPreviewOverlay = true;
        // Output formats by widget type. For example, "%s%%" turns 42 into
        // "42%". "%s°%s" and "%s%s" take two values.
        mWidgetFormatter.addFormatter(BaseConfig.WIDGET_TYPE_MOBILE, "%s%%");
        mWidgetFormatter.addFormatter(BaseConfig.WIDGET_TYPE_WATCH, "%s%%");
        mWidgetFormatter.addFormatter(BaseConfig.WIDGET_TYPE_WEATHER, "%s°%s");
        mWidgetFormatter.addFormatter(BaseConfig.WIDGET_TYPE_DISTANCE, "%s%s");

        /*
         * face propreties
         */
        Resources res = mContext.getResources();
        // changeSurface overwrites this with the faces_arrays entry at mCadranIdx before scaling
        // it.
        mCadranBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.cadran1)).getBitmap();
        mAmbientColor = res.getColor(R.color.white);
        mDigitalTextColor = res.getColor(R.color.grey900_color_watch_background);
        mDigitalBgColor = res.getColor(R.color.grey100_color_needle);
        mInteractiveBorderColor = res.getColor(R.color.red600_color_widgets_center);
        mColorEmboss = res.getColor(R.color.border0);
        mHandsColor = res.getColor(R.color.white);

        // Shared starting style. The copy made just below inherits anti-aliasing and stroke style
        // and changes only the colour.
        mTickColoredBattBigPaint = new Paint();
        mTickColoredBattBigPaint.setAntiAlias(true);
        mTickColoredBattBigPaint.setStyle(Paint.Style.STROKE);
        mTickColoredBattBigPaint.setColor(Color.WHITE);

        mTickUnColoredBattBigPaint = new Paint(mTickColoredBattBigPaint);
        mTickUnColoredBattBigPaint.setColor(0x6FFFFFFF);

        mDigitalBgPaint = new Paint();
        mDigitalBgPaint.setColor(mDigitalBgColor);

        // Fonts are loaded once from the app assets and shared by several paints below.
        mDigitFont = Typeface.createFromAsset(res.getAssets(),
                "DS-DIGIT.TTF");
        mArialFont = Typeface.createFromAsset(res.getAssets(),
                "arialbi.ttf");
        mDodgerFont = Typeface.createFromAsset(res.getAssets(),
                "dodger3ital.ttf");
        mRobotoFont = Typeface.createFromAsset(res.getAssets(),
                "Roboto-Bol.ttf");

        // Right-aligned, so the hour:minute text ends at the x given to drawText. displayTime
        // relies on this to start the seconds right after it.
        mDigitalHourPaint = new Paint();
        mDigitalHourPaint.setStyle(Paint.Style.FILL);
        mDigitalHourPaint.setColor(mDigitalTextColor);
        mDigitalHourPaint.setAntiAlias(true);
        mDigitalHourPaint.setTextAlign(Paint.Align.RIGHT);

        // setLetterSpacing exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mDigitalHourPaint.setLetterSpacing(-0.03f);
        mDigitalHourPaint.setTypeface(mDigitFont);
        mDigitalHourPaint.setTextScaleX(0.8f);

        // Copy of the hour paint, left-aligned so the seconds start where the hours end. Its text
        // size is set separately in changeSurface.
        mDigitalSecondPaint = new Paint(mDigitalHourPaint);
        mDigitalSecondPaint.setTextAlign(Paint.Align.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mDigitalSecondPaint.setLetterSpacing(-0.03f);

        mShortcutPaint = new Paint();
        mShortcutPaint.setStyle(Paint.Style.FILL);
        mShortcutPaint.setAntiAlias(true);
        mShortcutPaint.setTextAlign(Paint.Align.CENTER);
        mShortcutPaint.setColor(Color.GRAY);
        mShortcutPaint.setTypeface(mRobotoFont);

        mDigitalTipsPaint = new Paint();
        mDigitalTipsPaint.setStyle(Paint.Style.FILL);
        mDigitalTipsPaint.setColor(mDigitalTextColor);
        mDigitalTipsPaint.setAntiAlias(true);
        mDigitalTipsPaint.setTextAlign(Paint.Align.LEFT);
        mDigitalTipsPaint.setTypeface(mArialFont);

        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTypeface(mDodgerFont);

        // Starts as a copy of mTitlePaint. Both get the same colour changes later but their own
        // text sizes.
        mSecondTitlePaint = new Paint(mTitlePaint);

        mWidgetTextPaint = new Paint();
        mWidgetTextPaint.setStyle(Paint.Style.FILL);
        mWidgetTextPaint.setColor(Color.WHITE);
        mWidgetTextPaint.setAntiAlias(true);
        mWidgetTextPaint.setTextAlign(Paint.Align.CENTER);
        mWidgetTextPaint.setTypeface(mArialFont);

        mWidgetText2Paint = new Paint(mWidgetTextPaint);

        mWidgetPicPaint = new Paint();
        mWidgetPicPaint.setFilterBitmap(true);
        // Multiplying by white leaves picture colours unchanged. updateForAmbientMode swaps in the
        // ambient colour to tint widget pictures.
        mWidgetPicPaint.setColorFilter(new LightingColorFilter(Color.WHITE, 0));

        mShortcutPicPaint = new Paint();
        mShortcutPicPaint.setFilterBitmap(true);

        // The battery and date paints copy the font and colour of the tips paint and differ only
        // in alignment.
        mBatteryPaint = new Paint(mDigitalTipsPaint);
        mBatteryPaint.setTextAlign(Paint.Align.CENTER);

        mDatePaint = new Paint(mDigitalTipsPaint);
        mDatePaint.setTextAlign(Paint.Align.LEFT);

        // Black fill used for the background rectangle and for the hub dot drawn over the hands.
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.BLACK);
        mBackgroundPaint.setAntiAlias(true);

        // Black stroke drawn over the outer part of the emboss frame in generateBackground; its
        // width is set in changeSurface.
        mMaskCirclePaint = new Paint();
        mMaskCirclePaint.setColor(Color.BLACK);
        mMaskCirclePaint.setStyle(Paint.Style.STROKE);
        mMaskCirclePaint.setAntiAlias(true);

        // The frame colour comes from mColorEmboss, which updateUiForKey changes per background.
        // The emboss filter is attached in changeSurface.
        mEmbossedCirclePaint = new Paint();
        mEmbossedCirclePaint.setColor(mColorEmboss);
        mEmbossedCirclePaint.setStyle(Paint.Style.STROKE);
        mEmbossedCirclePaint.setAntiAlias(true);

        mTickSmallPaint = new Paint();
        mTickSmallPaint.setColor(Color.WHITE);
        mTickSmallPaint.setAntiAlias(true);
        mTickSmallPaint.setStyle(Paint.Style.STROKE);

        // Five-minute tick paint in the border colour, with a fixed 3-pixel width that does not
        // scale.
        mTickBigPaint = new Paint();
        mTickBigPaint.setColor(mInteractiveBorderColor);
        mTickBigPaint.setAntiAlias(true);
        mTickBigPaint.setStyle(Paint.Style.STROKE);
        mTickBigPaint.setStrokeWidth(3);

        // Dashed paint for the decorative line; changeSurface adds the dash effect and shadow
        // later. mThreadLinearPaint is copied from it before those are added, so the copy stays
        // solid.
        mThreadPaint = new Paint();
        mThreadPaint.setColor(mInteractiveBorderColor);
        mThreadPaint.setAntiAlias(true);
        mThreadPaint.setStyle(Paint.Style.STROKE);
        mThreadPaint.setStrokeWidth(1);

        mThreadLinearPaint = new Paint(mThreadPaint);

        mSecondPaint = new Paint();
        mSecondPaint.setColor(mInteractiveBorderColor);
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStyle(Paint.Style.FILL);

        mCadranPaint = new Paint();
        mCadranPaint.setColor(mInteractiveBorderColor);
        mCadranPaint.setAntiAlias(true);
        mCadranPaint.setStyle(Paint.Style.STROKE);

        mTickCirclePaint = new Paint();
        mTickCirclePaint.setColor(Color.WHITE);
        mTickCirclePaint.setAntiAlias(true);
        mTickCirclePaint.setStyle(Paint.Style.STROKE);
        mTickCirclePaint.setStrokeWidth(2);

        // mTickHour draws the wide outer hour marks and mTickHour2 a narrower inner mark on top.
        // Their widths and emboss come from changeSurface.
        mTickHour = new Paint();
        mTickHour.setColor(Color.LTGRAY);
        mTickHour.setAntiAlias(true);
        mTickHour.setStyle(Paint.Style.FILL);

        mTickHour2 = new Paint();
        mTickHour2.setColor(res.getColor(R.color.innerTickColor));
        mTickHour2.setAntiAlias(true);
        mTickHour2.setStyle(Paint.Style.FILL);

        // Fill for the hour and minute hands, with a drop shadow. setHandsColor switches it to a
        // stroke for wireframe hands in dim ambient.
        mHandRightPaint = new Paint();
        mHandRightPaint.setColor(mHandsColor);
        mHandRightPaint.setAntiAlias(true);
        mHandRightPaint.setStyle(Paint.Style.FILL);
        mHandRightPaint.setShadowLayer(3.0f, 3, 3, Color.BLACK);

        // Black outline drawn over the hands in low-bit dim ambient when the hands are not
        // wireframe.
        mHandRightEcoPaint = new Paint();
        mHandRightEcoPaint.setAntiAlias(true);
        mHandRightEcoPaint.setStyle(Paint.Style.STROKE);
        mHandRightEcoPaint.setColor(Color.BLACK);

        mSecondStrokePaint = new Paint();
        mSecondStrokePaint.setColor(mInteractiveBorderColor);
        mSecondStrokePaint.setAntiAlias(true);
        mSecondStrokePaint.setStyle(Paint.Style.STROKE);

        // Darker fill for the left half of each hand. With white hands, darker(..., 0.8f) gives
        // 204 per colour channel.
        mHandLeftPaint = new Paint();
        mHandLeftPaint.setColor(darker(mHandsColor, 0.8f));
        mHandLeftPaint.setAntiAlias(true);
        mHandLeftPaint.setStyle(Paint.Style.FILL);

        /*
         * widgets
         */
        mWBatteryWatch = newWidget(user, "BATT_WATCH", BaseConfig.WIDGET_TYPE_WATCH, giver);
        // The left and right complications start with no type and have range display turned off;
        // the center one starts as weather.
        mWidgetLeft = newComplication(user, "WIDGET_LEFT", BaseConfig.WIDGET_TYPE_NONE, LEFT_DIAL_COMPLICATION, giver);
        mWidgetCenter = newComplication(user, "WIDGET_CENTER", BaseConfig.WIDGET_TYPE_WEATHER,
                CENTER_DIAL_COMPLICATION, giver);
        mWidgetRight = newComplication(user, "WIDGET_RIGHT", BaseConfig.WIDGET_TYPE_NONE, RIGHT_DIAL_COMPLICATION, giver);
        mWidgetLeft.noRange();
        mWidgetRight.noRange();
        // Each shortcut gets a preference key, a key for its custom value and a default action.
        mShortcutTLeft = newShortcut("SHORTCUT_TLEFT", "CUSTOM_SHORTCUT_VALUE0", BaseConfig.SHORTCUT_FLASHLIGHT);
        mShortcutTRight = newShortcut("SHORTCUT_TRIGHT", "CUSTOM_SHORTCUT_VALUE1", BaseConfig.SHORTCUT_TIMER);
        mShortcutBLeft = newShortcut("SHORTCUT_BLEFT", "CUSTOM_SHORTCUT_VALUE2", BaseConfig.SHORTCUT_DESKCLOCK);
        mShortcutBRight = newShortcut("SHORTCUT_BRIGHT", "CUSTOM_SHORTCUT_VALUE3", BaseConfig.SHORTCUT_STOPWATCH);
        mToggle = new InteractiveAreaToggle(mContext, "KEY_TOGGLE");
        mLocker = new InteractiveAreaLocker(mContext, "KEY_LOCKER");
    }

    /**
     * Scales red, green and blue by factor and keeps alpha. Casting truncates, so white (255) at
     * 0.8 gives 204; the max only stops values from going below 0.
     */
    public int darker(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

    /**
     * Protected factories, so a subclass can build its own widget and shortcut areas; here both
     * widget factories create the same type.
     */
    @SuppressWarnings("unused")
    protected InteractiveAreaWidget newComplication(IInteractiveAreaUser user, String key, int def, int dialComplicationId, PathGiver giver) {
        return new InteractiveAreaWidget(mContext, user, key, def, giver);
    }

    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser user, String key, int def, PathGiver giver) {
        return new InteractiveAreaWidget(mContext, user, key, def, giver);
    }

    protected InteractiveAreaShortcut newShortcut(String key, String valName, int def) {
        return new InteractiveAreaShortcut(mContext, key, valName, def);
    }

    /**
     * Height is not used, so all drawing scales by width. A 400-pixel surface gives 0.8.
     */
    @Override
    protected float getScale() {
        return mWidth / 500f;
    }

    /**
     * Recomputes everything tied to the surface size: area positions, the scaled face and
     * background, stroke widths, text sizes and hand paths. It uses the face and background
     * indices current at the time.
     */
    @Override
    public void changeSurface() {
        Resources res = mContext.getResources();

        // The locker sits at design point (140, 340), the toggle at the exact centre and the watch
        // battery widget at (360, 285).
        mLocker.setAreaParameters(140f * mScale, 340f * mScale, mScale, TOUCH_AREA_SIZE, 0.8f);

        mToggle.setAreaParameters(mWidth / 2, mHeight / 2, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mWBatteryWatch.setAreaParameters(360f * mScale, 285 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);

        // The left widget uses layout slot 2, which the getWidget methods treat as the left dial;
        // the center widget uses slot 0 and the right widget slot 1.
        mWidgetLeft.setAreaParameters(getWidgetPosX(2), getWidgetPosY(2),
                mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetLeft.setTextDisplayOffset(10, -10, 25);
        mWidgetLeft.setIconDisplayOffset(0, -14, 0, 30);

        // The center widget uses a picture size of 100 in place of WIDGET_FULL_PICTURE_SIZE.
        mWidgetCenter.setAreaParameters(getWidgetPosX(0), getWidgetPosY(0),
                mScale, TOUCH_AREA_SIZE, ICON_FACTOR, 100, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetCenter.setTextDisplayOffset(10, -10, 25);
        mWidgetCenter.setIconDisplayOffset(0, -14, 0, 30);

        mWidgetRight.setAreaParameters(getWidgetPosX(1), getWidgetPosY(1),
                mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);

        mWidgetRight.setTextDisplayOffset(10, -10, 25);
        mWidgetRight.setIconDisplayOffset(0, -14, 0, 30);

        // The face picture of the current index, scaled to the new surface. A later face index
        // change sets mNeedRecycleCadran, and generateBackground reloads it from faces_arrays.
        TypedArray faces = mContext.getResources().obtainTypedArray(R.array.faces_arrays);
        // The drawable is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        mCadranBitmap = ((BitmapDrawable) faces.getDrawable(mCadranIdx)).getBitmap();
        faces.recycle();
        // Both sides are multiplied by mScale and truncated, so a 300-pixel picture at scale 0.8
        // becomes 240 pixels.
        mCadranScaledBitmap = Bitmap.createScaledBitmap(mCadranBitmap,
                (int) (mCadranBitmap.getWidth() * mScale),
                (int) (mCadranBitmap.getHeight() * mScale),
                true);

        // The background picture is loaded and scaled the same way, from bg_arrays at mBgIdx.
        TypedArray backgrounds = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
        BitmapDrawable bgDrawable = (BitmapDrawable) backgrounds.getDrawable(mBgIdx);
        backgrounds.recycle();

        Bitmap bgBitmap = bgDrawable.getBitmap();

        mBgScaledBitmap = Bitmap.createScaledBitmap(bgBitmap,
                (int) (bgBitmap.getWidth() * mScale),
                (int) (bgBitmap.getHeight() * mScale),
                true);

        // Stroke widths scale with the surface. At mScale 0.8 the emboss frame is 40 pixels wide
        // and the mask 19.2.
        mTickColoredBattBigPaint.setStrokeWidth(6 * mScale);
        mTickUnColoredBattBigPaint.setStrokeWidth(6 * mScale);
        mMaskCirclePaint.setStrokeWidth(24 * mScale);
        mEmbossedCirclePaint.setStrokeWidth(50 * mScale);

        EmbossMaskFilter filter = new EmbossMaskFilter(
                new float[]{1, 1, 0.5f}, 0.5f, 15, 15);
        mEmbossedCirclePaint.setMaskFilter(filter);
        mSecondStrokePaint.setStrokeWidth(3 * mScale);
        mCadranPaint.setStrokeWidth(6 * mScale);
        mHandRightEcoPaint.setStrokeWidth(2 * mScale);
        mHandRightPaint.setStrokeWidth(2 * mScale);
        // Hour marks: the outer mark is 22 design units wide and the inner one 12.
        mTickHour.setStrokeWidth(22 * mScale);
        mTickHour2.setStrokeWidth(12 * mScale);

        // updateForAmbientMode removes this mTickHour filter in ambient and rebuilds the same
        // filter on return.
        EmbossMaskFilter filter2 = new EmbossMaskFilter(
                new float[]{1, 1, 0.5f}, 0.5f, 1, 6);
        mTickHour.setMaskFilter(filter2);

        // Text sizes use a 320-pixel reference instead of the 500-unit grid. At width 400 the
        // ratio is 1.25 while mScale is 0.8, so dimension resources act as sizes for a 320-pixel
        // face.
        float ratio = mWidth / 320f;
        Logger.d(TAG, "changeSurface: ratio = " + ratio);

        mDigitalHourPaint.setTextSize(res.getDimension(R.dimen.mDigitalHourPaint) * ratio);
        mDigitalSecondPaint.setTextSize(res.getDimension(R.dimen.mDigitalSecondPaint) * ratio );
        mDigitalTipsPaint.setTextSize(res.getDimension(R.dimen.mDigitalTipsPaint) * ratio );
        mBatteryPaint.setTextSize(res.getDimension(R.dimen.mBatteryPaint) * ratio );
        // The date paint reuses the battery dimension.
        mDatePaint.setTextSize(res.getDimension(R.dimen.mBatteryPaint) * ratio );
        mTitlePaint.setTextSize(res.getDimension(R.dimen.mTitlePaint) * ratio );
        mSecondTitlePaint.setTextSize(res.getDimension(R.dimen.mSecondTitlePaint) * ratio );
        mWidgetTextPaint.setTextSize(res.getDimension(R.dimen.mWidgetTextPaint) * ratio );
        mWidgetText2Paint.setTextSize(res.getDimension(R.dimen.mWidgetText2Paint) * ratio );
        mShortcutPaint.setTextSize(res.getDimension(R.dimen.mShortcutPaint) * ratio );

        // initHands needs mWidth, mHeight and mScale, so it runs once the sizes are known.
        // updateUiForKey calls it again when the hand style changes.
        initHands();

        // Dashes are 14 design units long with 2-pixel gaps; the gap length is not scaled.
        mThreadPaint.setPathEffect(new DashPathEffect(new float[]{14f * mScale, 2f}, 50f));
        mThreadPaint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
    }

    /**
     * Builds each hand as a closed path in screen pixels around the surface centre, pointing
     * straight up. drawNow rotates copies about the centre, so these stored paths are not altered
     * while drawing.
     */
    private void initHands() {
        int cX = mWidth / 2, cY = mHeight / 2;

        // f converts hand units to pixels at 1.33 per design unit. At mScale 1, the 90-unit hour
        // hand is about 120 pixels long.
        float f = 1.33f * mScale;

        if (mHands == 0) {
            // default hands
            mHourpath = new Path();
            mHourpath.setFillType(Path.FillType.EVEN_ODD);
            // Kite shape: right point, tip 90 units above the centre, left point, then a tail 30
            // units below.
            mHourpath.moveTo(cX + 11 * f, cY);
            mHourpath.lineTo(cX, cY - 90 * f);
            mHourpath.lineTo(cX - 11 * f, cY);
            mHourpath.lineTo(cX, cY + 30 * f);
            mHourpath.close();

            // Left half only (tip, left point, tail), drawn with mHandLeftPaint over the full hand
            // for shading.
            mHourpath2 = new Path();
            mHourpath2.setFillType(Path.FillType.EVEN_ODD);
            mHourpath2.moveTo(cX, cY - 90 * f);
            mHourpath2.lineTo(cX - 11 * f, cY);
            mHourpath2.lineTo(cX, cY + 30 * f);
            mHourpath2.close();

            mMinutesPath = new Path();
            mMinutesPath.setFillType(Path.FillType.EVEN_ODD);
            mMinutesPath.moveTo(cX + 11 * f, cY);
            // The minute kite has the same outline with a 150-unit tip.
            mMinutesPath.lineTo(cX, cY - 150 * f);
            mMinutesPath.lineTo(cX - 11 * f, cY);
            mMinutesPath.lineTo(cX, cY + 30 * f);
            mMinutesPath.close();

            mMinutesPath2 = new Path();
            mMinutesPath2.setFillType(Path.FillType.EVEN_ODD);
            mMinutesPath2.moveTo(cX, cY - 150 * f);
            mMinutesPath2.lineTo(cX - 11 * f, cY);
            mMinutesPath2.lineTo(cX, cY + 30 * f);
            mMinutesPath2.close();
        } else if (mHands == 1) {
            // forme en aiguilles de montre
            // vertical coordinates are absolute, not relative to the center
            mHourpath = new Path();
            // At mScale 1 (f = 1.33) the hour blade runs from y 114 down to y 299, while its
            // widest points sit on the centre row.
            mHourpath.setFillType(Path.FillType.EVEN_ODD);
            mHourpath.moveTo(cX + 5 * f, 86 * f);
            mHourpath.lineTo(cX + 12 * f, cY);
            mHourpath.lineTo(cX + 5 * f, 225 * f);
            mHourpath.lineTo(cX - 5 * f, 225 * f);
            mHourpath.lineTo(cX - 12 * f, cY);
            mHourpath.lineTo(cX - 5 * f, 86 * f);
            mHourpath.close();

            // A second closed contour lies inside the first. With EVEN_ODD filling it becomes a
            // hole, leaving a slot down the blade.
            mHourpath.moveTo(cX - 4 * f, 177 * f);
            mHourpath.lineTo(cX + 4 * f, 177 * f);
            mHourpath.lineTo(cX + 2 * f, 90 * f);
            mHourpath.lineTo(cX - 2 * f, 90 * f);
            mHourpath.close();

            // Left half of the blade, including the left edge of the slot, so the darker shading
            // leaves the slot open.
            mHourpath2 = new Path();
            mHourpath2.setFillType(Path.FillType.EVEN_ODD);
            mHourpath2.moveTo(cX - 5 * f, 86 * f);
            mHourpath2.lineTo(cX - 12 * f, cY);
            mHourpath2.lineTo(cX - 5 * f, 225 * f);
            mHourpath2.lineTo(cX, 225 * f);
            mHourpath2.lineTo(cX, 177 * f);
            mHourpath2.lineTo(cX - 4 * f, 177 * f);
            mHourpath2.lineTo(cX - 2 * f, 90 * f);
            mHourpath2.lineTo(cX, 90 * f);
            mHourpath2.lineTo(cX, 86 * f);
            mHourpath2.close();

            mMinutesPath = new Path();
            mMinutesPath.setFillType(Path.FillType.EVEN_ODD);
            // Same blade as the hour hand, but its tip starts at y 28 units instead of 86, with
            // the slot reaching up to 32.
            mMinutesPath.moveTo(cX + 5 * f, 28 * f);
            mMinutesPath.lineTo(cX + 12 * f, cY);
            mMinutesPath.lineTo(cX + 5 * f, 225 * f);
            mMinutesPath.lineTo(cX - 5 * f, 225 * f);
            mMinutesPath.lineTo(cX - 12 * f, cY);
            mMinutesPath.lineTo(cX - 5 * f, 28 * f);
            mMinutesPath.close();

            mMinutesPath.moveTo(cX - 4 * f, 177 * f);
            mMinutesPath.lineTo(cX + 4 * f, 177 * f);
            mMinutesPath.lineTo(cX + 2 * f, 32 * f);
            mMinutesPath.lineTo(cX - 2 * f, 32 * f);
            mMinutesPath.close();

            mMinutesPath2 = new Path();
            mMinutesPath2.setFillType(Path.FillType.EVEN_ODD);
            mMinutesPath2.moveTo(cX - 5 * f, 28 * f);
            mMinutesPath2.lineTo(cX - 12 * f, cY);
            mMinutesPath2.lineTo(cX - 5 * f, 225 * f);
            mMinutesPath2.lineTo(cX, 225 * f);
            mMinutesPath2.lineTo(cX, 177 * f);
            mMinutesPath2.lineTo(cX - 4 * f, 177 * f);
            mMinutesPath2.lineTo(cX - 2 * f, 32 * f);
            mMinutesPath2.lineTo(cX, 32 * f);
            mMinutesPath2.lineTo(cX, 28 * f);
            mMinutesPath2.close();
        } else if (mHands == 2) {
            // hands with circle
            mHourpath = new Path();
            // WINDING fill unions the hub circle and the bar, instead of cutting holes where they
            // overlap.
            mHourpath.setFillType(Path.FillType.WINDING);
            // A full circle of radius 10 hand units around the centre forms the hub.
            mHourpath.addArc(new RectF(cX - 10 * f, cY - 10 * f, cX + 10 * f, cY + 10 * f), 90, 360);
            mHourpath.moveTo(cX - 5 * f, 86 * f);
            mHourpath.lineTo(cX + 5 * f, 86 * f);
            mHourpath.lineTo(cX + 5 * f, 225 * f);
            mHourpath.lineTo(cX - 5 * f, 225 * f);
            mHourpath.close();

            mHourpath2 = new Path();
            mHourpath2.setFillType(Path.FillType.WINDING);
            // Half circle from the top, round the left side to the bottom, then the left half of
            // the bar: the left half of the hand, for shading.
            mHourpath2.addArc(new RectF(cX - 10 * f, cY - 10 * f, cX + 10 * f, cY + 10 * f), 270, -180);
            mHourpath2.lineTo(cX, 86 * f);
            mHourpath2.lineTo(cX - 5 * f, 86 * f);
            mHourpath2.lineTo(cX - 5 * f, 225 * f);
            mHourpath2.lineTo(cX, 225 * f);
            mHourpath2.close();

            // Unlike the hour path, the minute bar has no hub arc.
            mMinutesPath = new Path();
            mMinutesPath.setFillType(Path.FillType.WINDING);
            mMinutesPath.moveTo(cX - 5 * f, 28 * f);
            mMinutesPath.lineTo(cX + 5 * f, 28 * f);
            mMinutesPath.lineTo(cX + 5 * f, 225 * f);
            mMinutesPath.lineTo(cX - 5 * f, 225 * f);
            mMinutesPath.close();

            mMinutesPath2 = new Path();
            mMinutesPath2.setFillType(Path.FillType.WINDING);
            mMinutesPath2.moveTo(cX, 28 * f);
            mMinutesPath2.lineTo(cX - 5 * f, 28 * f);
            mMinutesPath2.lineTo(cX - 5 * f, 225 * f);
            mMinutesPath2.lineTo(cX, 225 * f);
            mMinutesPath2.close();
        }
    }

    // which: 0 = center dial, 1 = right dial, otherwise left dial
    public float getWidgetLeft(int which) {
        // Left edge of a dial box in pixels. Slot 0 is placed relative to the centre, slots 1 and
        // 2 from the left edge; for face 0 at width 500, slot 0 is 250 − 54 = 196.
        int cX = mWidth / 2;

        if (which == 0) {
            if (mCadranIdx == 0)
                return cX - 54 * mScale;
            else if (mCadranIdx == 1)
                return cX - 57 * mScale;

            return cX - 56 * mScale;
        } else if (which == 1) {
            if (mCadranIdx == 0)
                return 316 * mScale;
            else if (mCadranIdx == 1)
                return 292 * mScale;

            return 336 * mScale;
        } else {
            if (mCadranIdx == 0)
                return 105 * mScale;
            else if (mCadranIdx == 1)
                return 113 * mScale;

            return 93 * mScale;
        }
    }

    /**
     * Box width per slot and face; slot 0 is 114 units for every face.
     */
    public float getWidgetWidth(int which) {
        if (which == 0) {
            if (mCadranIdx == 0)
                return 114 * mScale;
            else if (mCadranIdx == 1)
                return 114 * mScale;

            return 114 * mScale;
        } else if (which == 1) {
            if (mCadranIdx == 0)
                return 86 * mScale;
            else if (mCadranIdx == 1)
                return 96 * mScale;

            return 72 * mScale;
        } else {
            if (mCadranIdx == 0)
                return 90 * mScale;
            else if (mCadranIdx == 1)
                return 96 * mScale;

            return 72 * mScale;
        }
    }

    /**
     * Centre x of a slot. With face 0 at scale 1, slot 1 gives 316 + 86 / 2 = 359.
     */
    public float getWidgetPosX(int which) {
        return getWidgetLeft(which) + getWidgetWidth(which) / 2f;
    }

    /**
     * Top edge per slot and face, measured from the top of the surface.
     */
    public float getWidgetTop(int which) {
        if (which == 0) {
            if (mCadranIdx == 0)
                return 93 * mScale;
            else if (mCadranIdx == 1)
                return 93 * mScale;

            return 99 * mScale;
        } else if (which == 1) {
            if (mCadranIdx == 0)
                return 146 * mScale;
            else if (mCadranIdx == 1)
                return 140 * mScale;

            return 158 * mScale;
        } else {
            if (mCadranIdx == 0)
                return 148 * mScale;
            else if (mCadranIdx == 1)
                return 139 * mScale;

            return 157 * mScale;
        }
    }

    /**
     * Box height. For face index 2 and above, slots 1 and 2 are 76 units tall but only 72 wide.
     */
    public float getWidgetHeight(int which) {
        if (which == 0) {
            if (mCadranIdx == 0)
                return 114 * mScale;
            else if (mCadranIdx == 1)
                return 114 * mScale;

            return 114 * mScale;
        } else if (which == 1) {
            if (mCadranIdx == 0)
                return 86 * mScale;
            else if (mCadranIdx == 1)
                return 96 * mScale;

            return 76 * mScale;
        } else {
            if (mCadranIdx == 0)
                return 90 * mScale;
            else if (mCadranIdx == 1)
                return 96 * mScale;

            return 76 * mScale;
        }
    }

    /**
     * Centre y of a slot. Face 0, slot 0 at scale 1 gives 93 + 114 / 2 = 150.
     */
    public float getWidgetPosY(int which) {
        return getWidgetTop(which) + getWidgetHeight(which) / 2f;
    }

    /**
     * In dim ambient (ambient with getAmbientFull() not 2), the solid line, second-dot and
     * big-tick paints take the ambient colour; mode 2 keeps the full colours. The last three
     * paints always keep the border colour.
     */
    private void setInteractiveBorderColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            mThreadLinearPaint.setColor(mAmbientColor);
            mSecondPaint.setColor(mAmbientColor);
            mTickBigPaint.setColor(mAmbientColor);
        } else {
            mThreadLinearPaint.setColor(mInteractiveBorderColor);
            mSecondPaint.setColor(mInteractiveBorderColor);
            mTickBigPaint.setColor(mInteractiveBorderColor);
        }
        mSecondStrokePaint.setColor(mInteractiveBorderColor);
        mThreadPaint.setColor(mInteractiveBorderColor);
        mCadranPaint.setColor(mInteractiveBorderColor);
    }

    /**
     * The same dim-ambient rule applies to all five digital text paints.
     */
    private void setDigitalTextColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            mDigitalHourPaint.setColor(mAmbientColor);
            mBatteryPaint.setColor(mAmbientColor);
            mDigitalTipsPaint.setColor(mAmbientColor);
            mDatePaint.setColor(mAmbientColor);
            mDigitalSecondPaint.setColor(mAmbientColor);
        } else {
            mDigitalHourPaint.setColor(mDigitalTextColor);
            mBatteryPaint.setColor(mDigitalTextColor);
            mDigitalTipsPaint.setColor(mDigitalTextColor);
            mDatePaint.setColor(mDigitalTextColor);
            mDigitalSecondPaint.setColor(mDigitalTextColor);
        }
    }

    /**
     * Stores the value with no change check and updates the paint at once. The cached background
     * still holds the old colour until it is rebuilt.
     */
    private void setDigitalBgColor(int color) {
        mDigitalBgColor = color;
        mDigitalBgPaint.setColor(mDigitalBgColor);
    }

    /**
     * In dim ambient, the right-hand paint takes the ambient colour (as an outline when wireframe
     * is on) and the left-half paint becomes a black fill. Otherwise full colours are used, with
     * the left half at 80 % brightness.
     */
    private void setHandsColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            if (mWireframeHands)
                mHandRightPaint.setStyle(Paint.Style.STROKE);
            else
                mHandRightPaint.setStyle(Paint.Style.FILL);
            mHandRightPaint.setColor(mAmbientColor);
            mHandLeftPaint.setStyle(Paint.Style.FILL);
            mHandLeftPaint.setColor(Color.BLACK);
        } else {
            mHandRightPaint.setStyle(Paint.Style.FILL);
            mHandRightPaint.setColor(mHandsColor);

            mHandLeftPaint.setStyle(Paint.Style.FILL);
            mHandLeftPaint.setColor(darker(mHandsColor, 0.8f));
        }
    }

    /**
     * Applies one setting by key and returns true when it is handled here; other keys go to the
     * superclass. Changes that affect the cached backgrounds only set state here, so they appear
     * once a background is rebuilt.
     */
    @Override
    public boolean updateUiForKey(IInteractiveAreaUser user, String key, int value) {
        // A background change marks the scaled background for reload and reads the emboss colour
        // from bordercolor_arrays, falling back to border0 when that entry has no colour.
        if (key.equals("BACKGROUND_IDX")) {
            if (mBgIdx != value) {
                mBgIdx = value;
                mNeedRecycleBg = true;

                Logger.d(TAG, "updateUiForKey: Update Bg");

                TypedArray bgColors = mContext.getResources().obtainTypedArray(R.array.bordercolor_arrays);
                mColorEmboss = bgColors.getColor(
                        mBgIdx,
                        mContext.getResources().getColor(R.color.border0)
                );
                bgColors.recycle();

                mEmbossedCirclePaint.setColor(mColorEmboss);

                // Title colour changes only outside dim ambient; updateForAmbientMode applies the
                // same index-2 rule when leaving ambient.
                if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
                    if (mBgIdx == 2) {
                        mTitlePaint.setColor(Color.BLACK);
                        mSecondTitlePaint.setColor(Color.BLACK);
                    } else {
                        mTitlePaint.setColor(Color.WHITE);
                        mSecondTitlePaint.setColor(Color.WHITE);

                    }
                }
            }

            return true;
        }

        // A face change moves the three dial widgets to the new face's boxes at once, while the
        // face picture itself reloads on the next background build.
        if (key.equals("FACE_IDX")) {
            if (mCadranIdx != value) {
                mCadranIdx = value;
                mNeedRecycleCadran = true;

                mWidgetLeft.setAreaPosition(getWidgetPosX(2),
                        getWidgetPosY(2));
                mWidgetCenter.setAreaPosition(getWidgetPosX(0),
                        getWidgetPosY(0));
                mWidgetRight.setAreaPosition(getWidgetPosX(1),
                        getWidgetPosY(1));
            }

            return true;
        }

        // Colours are re-applied only on a real change; the text and hands colour keys use the
        // same check.
        if (key.equals("BORDER_COLOR")) {
            if (mInteractiveBorderColor != value) {
                mInteractiveBorderColor = value;
                setInteractiveBorderColor();
            }

            return true;
        }

        if (key.equals("DIGIT_TEXT_COLOR")) {
            if (mDigitalTextColor != value) {
                mDigitalTextColor = value;
                setDigitalTextColor();
            }
            return true;
        }

        if (key.equals("DIGIT_BG_COLOR")) {
            setDigitalBgColor(value);
            return true;
        }

        if (key.equals("HANDS_COLOR")) {
            if (mHandsColor != value) {
                mHandsColor = value;
                setHandsColor();
            }

            return true;
        }

        // Always rebuilds the hand paths, even for the current style, so the surface size must
        // already be known.
        if (key.equals("HANDS")) {
            mHands = value;
            initHands();
            return true;
        }

        // Wireframe matters only in dim ambient; setHandsColor is re-run so the change shows at
        // once if ambient is active.
        if (key.equals("WIREFRAME_HANDS")) {
            mWireframeHands = (value == 1);
            setHandsColor();
            return true;
        }

        if (key.equals("DASHED_LINE")) {
            mDashedLine = (value == 1);
            return true;
        }

        if (key.equals("SECOND_HAND")) {
            mSecondHand = (value == 1);
            return true;
        }

        // Stores the layout in both fields, then also passes it to the superclass and returns that
        // result.
        if (key.equals("DIGITAL_SCREEN")) {
            mDigitalScreen = value;
            mBackedDigitalScreen = value;
            return super.updateUiForKey(user, key, value);
        }

        // A shortcut type change also asks the user object to recompute the watch face style.
        if (key.equals("SHORTCUT_TLEFT")) {
            mShortcutTLeft.setType(value);
            user.computeWatchFaceStyle();
            return true;
        }
        if (key.equals("SHORTCUT_TRIGHT")) {
            mShortcutTRight.setType(value);
            user.computeWatchFaceStyle();
            return true;
        }
        if (key.equals("SHORTCUT_BRIGHT")) {
            mShortcutBRight.setType(value);
            user.computeWatchFaceStyle();
            return true;
        }
        if (key.equals("SHORTCUT_BLEFT")) {
            mShortcutBLeft.setType(value);
            user.computeWatchFaceStyle();
            return true;
        }

        // When this painter renders a widget, the three complication keys are not applied here and
        // fall through to the superclass.
        if (!mIsWidget) {
            if (key.equals("WIDGET_LEFT")) {
                mWidgetLeft.setType(value);
                return true;
            }

            if (key.equals("WIDGET_CENTER")) {
                mWidgetCenter.setType(value);
                return true;
            }

            if (key.equals("WIDGET_RIGHT")) {
                mWidgetRight.setType(value);
                return true;
            }
        }

        return super.updateUiForKey(user, key, value);
    }

    /**
     * The helpers read isInAmbientMode(), not inAmbientMode, so the superclass's ambient flag must
     * already hold the new mode for the colours to match.
     */
    @Override
    public void updateForAmbientMode(boolean inAmbientMode) {
        if (inAmbientMode) {
            setInteractiveBorderColor();
            setDigitalTextColor();
            setHandsColor();

            // Inner hour marks go black and the outer marks lose their emboss, so ambient shows
            // flat marks in the ambient colour.
            mTickHour2.setColor(Color.BLACK);

            mTickHour.setColor(mAmbientColor);
            mTickHour.setMaskFilter(null);

            mShortcutPaint.setColor(mAmbientColor);
            mTitlePaint.setColor(mAmbientColor);
            mSecondTitlePaint.setColor(mAmbientColor);
            mTickCirclePaint.setColor(mAmbientColor);
            mTickSmallPaint.setColor(mAmbientColor);
            mWidgetTextPaint.setColor(mAmbientColor);

            mWidgetPicPaint.setColorFilter(new LightingColorFilter(mAmbientColor, 0));

            mTickColoredBattBigPaint.setColor(mAmbientColor);
            // The second battery stroke masks the ambient colour with the same constant used for
            // its interactive colour.
            mTickUnColoredBattBigPaint.setColor(0x6FFFFFFF & mAmbientColor);

            // Low-bit ambient also drops anti-aliasing and the hand shadow. The else branch below
            // turns them back on whether or not they were dropped.
            if (mLowBitAmbient) {
                mHandRightPaint.clearShadowLayer();
                mTitlePaint.setAntiAlias(false);
                mSecondTitlePaint.setAntiAlias(false);
                mTickCirclePaint.setAntiAlias(false);
                mTickHour2.setAntiAlias(false);
                mTickHour.setAntiAlias(false);
                mTickSmallPaint.setAntiAlias(false);
                mSecondPaint.setAntiAlias(false);
                mThreadLinearPaint.setAntiAlias(false);
                mTickBigPaint.setAntiAlias(false);
                mDigitalHourPaint.setAntiAlias(false);
                mDigitalSecondPaint.setAntiAlias(false);
                mShortcutPaint.setAntiAlias(false);
                mBatteryPaint.setAntiAlias(false);
                mDigitalTipsPaint.setAntiAlias(false);
                mDatePaint.setAntiAlias(false);
                mHandRightPaint.setAntiAlias(false);
                mHandRightEcoPaint.setAntiAlias(false);
                mBackgroundPaint.setAntiAlias(false);
            }
        } else {
            // Leaving ambient re-applies the full colours and restores each paint to its
            // constructor state.
            setDigitalTextColor();
            setInteractiveBorderColor();
            setHandsColor();

            mTickHour2.setColor(mContext.getResources().getColor(R.color.innerTickColor));
            mTickHour.setColor(Color.LTGRAY);

            mShortcutPaint.setColor(Color.GRAY);

            // Same title rule as updateUiForKey: black on background index 2, white otherwise.
            if (mBgIdx == 2) {
                mTitlePaint.setColor(Color.BLACK);
                mSecondTitlePaint.setColor(Color.BLACK);
            } else {
                mTitlePaint.setColor(Color.WHITE);
                mSecondTitlePaint.setColor(Color.WHITE);

            }
            mTickCirclePaint.setColor(Color.WHITE);
            mTickSmallPaint.setColor(Color.WHITE);
            mWidgetTextPaint.setColor(Color.WHITE);

            mWidgetPicPaint.setColorFilter(new LightingColorFilter(Color.WHITE, 0));

            mTickColoredBattBigPaint.setColor(Color.WHITE);
            mTickUnColoredBattBigPaint.setColor(0x6FFFFFFF);

            mTitlePaint.setAntiAlias(true);
            mSecondTitlePaint.setAntiAlias(true);
            mTickCirclePaint.setAntiAlias(true);
            mTickHour2.setAntiAlias(true);
            mTickHour.setAntiAlias(true);

            // Rebuilds the emboss filter that changeSurface set and ambient removed.
            EmbossMaskFilter filter2 = new EmbossMaskFilter(
                    new float[]{1, 1, 0.5f}, 0.5f, 1, 6);
            mTickHour.setMaskFilter(filter2);

            mTickSmallPaint.setAntiAlias(true);
            mSecondPaint.setAntiAlias(true);
            mThreadLinearPaint.setAntiAlias(true);
            mTickBigPaint.setAntiAlias(true);
            mDigitalHourPaint.setAntiAlias(true);
            mDigitalSecondPaint.setAntiAlias(true);
            mBatteryPaint.setAntiAlias(true);
            mDigitalTipsPaint.setAntiAlias(true);
            mShortcutPaint.setAntiAlias(true);
            mDatePaint.setAntiAlias(true);
            // Hand paints go back to fill and the shadow is re-added, undoing the low-bit changes.
            mHandRightPaint.setStyle(Paint.Style.FILL);
            mHandLeftPaint.setStyle(Paint.Style.FILL);
            mHandRightPaint.setAntiAlias(true);
            mHandRightPaint.setShadowLayer(3.0f, 3, 3, Color.BLACK);
            mHandRightEcoPaint.setAntiAlias(true);
            mBackgroundPaint.setAntiAlias(true);
        }
    }

    /**
     * Places the four shortcut areas 100 design units in from each corner on round screens and at
     * 79 × 74 on square ones. It uses mScale, mWidth and mHeight, so the surface size must be
     * known.
     */
    @Override
    public void setRound(boolean isRound) {
        super.setRound(isRound);

        if (isRound) {
            // At width 400 (scale 0.8), the round top-right shortcut lands at x 400 − 80 = 320, y
            // 80.
            mShortcutTLeft.setAreaParameters(100 * mScale, 100 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutTRight.setAreaParameters(mWidth - 100 * mScale, 100 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutBLeft.setAreaParameters(100 * mScale, mHeight - 100 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutBRight.setAreaParameters(mWidth - 100 * mScale, mHeight - 100 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        } else {
            mShortcutTLeft.setAreaParameters(79f * mScale, 74 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutTRight.setAreaParameters(mWidth - 79f * mScale, 74 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutBLeft.setAreaParameters(79f * mScale, mHeight - 74 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutBRight.setAreaParameters(mWidth - 79f * mScale, mHeight - 74 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        }

        // The overlay matches the screen shape and is scaled by mScale like the other pictures.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)
                (mIsRound ? mContext.getResources().getDrawable(R.drawable.overlay_round)
                        : mContext.getResources().getDrawable(R.drawable.overlay_square));

        Bitmap bitmap = bitmapDrawable.getBitmap();

        mBgOverlayScaledBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * mScale),
                (int) (bitmap.getHeight() * mScale),
                true);

        // Thickness of the second-dot strokes: 18 design units on round screens, 8 on square ones.
        if (mIsRound)
            mSecondPaint.setStrokeWidth(18f * mScale);
        else
            mSecondPaint.setStrokeWidth(8f * mScale);
    }

    /**
     * Drops the cached ambient background; drawNow rebuilds it on its next ambient frame.
     */
    @Override
    public void needGenerateBackgroundAmbient() {
        if (mGenBgAmbient != null) {
            mGenBgAmbient.recycle();
            mGenBgAmbient = null;
        }
    }

    /**
     * Drops the cached interactive background; drawNow rebuilds it on its next interactive frame.
     */
    @Override
    public void needGenerateBackgroundInteractive() {
        if (mGenBgInteractive != null) {
            mGenBgInteractive.recycle();
            mGenBgInteractive = null;
        }
    }

    /**
     * Draws hours and minutes ending at design x 341 on baseline 363. In interactive, non-widget
     * frames it adds two-digit seconds starting at x 342.
     */
    private void displayTime(Canvas canvas, boolean isInteractive, int hours, int minutes, int second) {
        String format = "%d:%02d";

        // Without the leading zero, 9:05 prints as "9:05"; with it, as "09:05".
        if (mConfig.getLeadingZero()) {
            format = "%02d:%02d";
        }

        // 12-hour mode maps 0 to 12 and 13–23 to 1–11; 12 stays 12 and is marked PM, since the AM
        // test is hours < 12. So 0:15 shows 12:15 AM and 13:40 shows 1:40 PM.
        if (mConfig.getTwelveMode()) {
            int displayHours = hours;
            if (hours == 0)
                displayHours = 12;
            else if (hours > 12)
                displayHours = hours - 12;

            if (hours < 12)
                canvas.drawText("AM", 200 * mScale, 363 * mScale, mDigitalTipsPaint);
            else
                canvas.drawText("PM", 200 * mScale, 363 * mScale, mDigitalTipsPaint);

            canvas.drawText(String.format(format, displayHours, minutes),
                    341 * mScale, 363 * mScale, mDigitalHourPaint);
        } else {
            canvas.drawText(String.format(format, hours, minutes),
                    341 * mScale, 363 * mScale, mDigitalHourPaint);
        }

        // Seconds are padded by hand, so 7 prints as "07".
        if (isInteractive && !mIsWidget) {
            if (second < 10)
                canvas.drawText("0" + second, 342 * mScale, 363 * mScale, mDigitalSecondPaint);
            else
                canvas.drawText(second + "", 342 * mScale, 363 * mScale, mDigitalSecondPaint);
        }
    }

    /**
     * Draws one frame in layers: cached background, battery text, digital time or date, second
     * dots, complications, caption, shortcut labels and locker. The hands come last, unless the
     * toggle is on. mode is getAmbientFull(); in ambient, 2 keeps full elements and 0 hides the
     * complications.
     */
    @Override
    protected void drawNow(Canvas canvas) {
        int mode = mConfig.getAmbientFull();
        boolean isInteractive = !isInAmbientMode();

        if (isInteractive) {
            if (mGenBgInteractive == null)
                mGenBgInteractive = generateBackground(true);

            canvas.drawBitmap(mGenBgInteractive, 0, 0, null);
        } else {
            // The ambient background gets its elements only in mode 2. Otherwise it holds just the
            // black base, minute ticks, title, dashed line when enabled, and hour marks.
            if (mGenBgAmbient == null)
                mGenBgAmbient = generateBackground(mode == 2);

            canvas.drawBitmap(mGenBgAmbient, 0, 0, null);
        }

        int width = mWidth;
        int height = mHeight;
        float centerX = width / 2f;
        float centerY = height / 2f;

        int hours = mTime.getHours();
        int minutes = mTime.getMinutes();
        int second = mTime.getSeconds();
        mTime.getMilliSeconds();

        // Battery text shows when interactive, in mode 2, or when battery-in-ambient is on, and
        // never when getHideBattW() is set.
        if ((isInteractive || mode == 2 || mConfig.getBatteryAmb()) && !mConfig.getHideBattW()) {
            canvas.drawText(mWBatteryWatch.getAsText(mWidgetFormatter),
                    360 * mScale, 295 * mScale, mBatteryPaint);
        }

        if (isInteractive || mConfig.getAmbientFull() == 2 || mConfig.getDigitalAmb()) {
            // Layout 0 (and any unknown value) shows the time and a date line. Layout 1 shows
            // three date lines without the time; layout 2 shows a second time zone when one is
            // chosen.
            switch (mBackedDigitalScreen) {
                default:
                case 0:
                    displayTime(canvas, isInteractive, hours, minutes, second);
                    canvas.drawText(Utils.toCamelCase(Utils.getWatchDate(true, mConfig.getForcedUsDate()))
                                    + " " + Utils.getWatchJustDay(),
                            202 * mScale, 402 * mScale, mDatePaint);
                    break;
                case 1:
                    canvas.drawText(Utils.getWatchDate(false, mConfig.getForcedUsDate(), true),
                            230 * mScale, 338 * mScale, mDatePaint);
                    canvas.drawText(Utils.getWatchJustMonth(false, mConfig.getForcedUsDate(), true),
                            202 * mScale, 370 * mScale, mDatePaint);
                    canvas.drawText(Utils.getWatchJustDay(),
                            202 * mScale, 402 * mScale, mDatePaint);
                    break;
                case 2:
                    // Setting 0 means no second zone, so the list is indexed from 1: setting 3
                    // reads timezones[2].
                    if (mConfig.getSecondTimezone() != 0) {
                        TimeZone tz = TimeZone
                                .getTimeZone(mContext.getResources()
                                        .getStringArray(R.array.timezones)[mConfig.getSecondTimezone() - 1]);
                        Calendar c2 = Calendar.getInstance(tz);
                        int hours2 = c2.get(Calendar.HOUR_OF_DAY);
                        int minute2 = c2.get(Calendar.MINUTE);

                        // The label is the last part of the zone ID with underscores turned to
                        // spaces, cut to six characters plus a dot, so "America/Los_Angeles" gives
                        // "Los An.".
                        String id = tz.getID();
                        id = id.split("/")[id.split("/").length - 1];
                        id = id.replace("_", " ");

                        canvas.drawText(id.substring(0, Math.min(id.length(), 6)) + ".",
                                202 * mScale, 402 * mScale, mDatePaint);

                        // Seconds still come from local time.
                        displayTime(canvas, isInteractive, hours2, minute2, second);
                    } else {
                        canvas.drawText(Utils.getWatchDate(true, mConfig.getForcedUsDate())
                                        + " " + Utils.getWatchJustDay(),
                                202 * mScale, 402 * mScale, mDatePaint);
                        displayTime(canvas, isInteractive, hours, minutes, second);
                    }
                    break;
            }
        }

        // max is the last second index lit. In interactive, non-widget frames dots 0 to second are
        // drawn, so 13 dots show at 12 seconds; otherwise max is 60 and all 60 are drawn.
        if (mConfig.getDisplaySecondDots() && (isInteractive || mode == 2)) {
            int max = 60;

            if (isInteractive && !mIsWidget)
                max = second;

            // Round screens: 60 short radial strokes 6° apart, from 4 to 12 design units inside
            // the half height, starting at 12 o'clock and going clockwise.
            if (mIsRound) {
                float startY10 = centerY - 4f * mScale;
                float endY10 = centerY - 12f * mScale;

                for (int i = 0; i < 60; i++) {
                    double d = (float) (i * Math.PI * 2.0 / 60f);
                    float sin = (float) Math.sin(d);
                    float cos = (float) Math.cos(d);

                    if (i <= max) {
                        canvas.drawLine(centerX + sin * startY10, centerY - cos * startY10,
                                centerX + sin * endY10, centerY - cos * endY10,
                                mSecondPaint);
                    }
                }
            } else {
                // Square screens: the 60 dots lie on four straight edges, 15 per side. Each side
                // is drawn at the top, then the canvas turns 90° about the centre.
                float startY10 = centerY - 8f * mScale;

                canvas.save();
                // j counts seconds from 53, so on the top side k = 0 is j = 60, which is second 0
                // at top centre. j % 60 wraps 60–67 to 0–7, and each later side continues where
                // the previous one ended.
                for (int i = 0, j = 53; i < 4; i++) {
                    for (int k = -7; k < 8; k++, j++) {
                        if (j % 60 <= max) {
                            // Each dot spans the edge between the angles of seconds k − 0.5 and k
                            // + 0.5, projected onto the flat edge by tan; for k = 0 that is
                            // ±tan(3°) × startY10. Then 4 design units are trimmed from each end
                            // to leave gaps.
                            float f1 = (float) Math.tan((float) ((k - 0.5f) * Math.PI * 2.0 / 60f)) * startY10;
                            float f2 = (float) Math.tan((float) ((k + 0.5f) * Math.PI * 2.0 / 60f)) * startY10;

                            canvas.drawLine(centerX + f1 + 4 * mScale, centerY - startY10,
                                    centerX + f2 - 4 * mScale, centerY - startY10,
                                    mSecondPaint);
                        }
                    }

                    canvas.rotate(90, centerX, centerY);
                }

                canvas.restore();
            }
        }

        // Complications are skipped in ambient mode 0 and until mDataReady reports data. The flag
        // passed to display is true for full-colour frames.
        if (isInteractive || mode != 0) {
            if (mDataReady.get()) {
                mWidgetRight.display(canvas, mWidgetFormatter,
                        isInteractive || mode == 2,
                        mWidgetTextPaint, mWidgetPicPaint,
                        mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);

                mWidgetCenter.display(canvas, mWidgetFormatter,
                        isInteractive || mode == 2,
                        mWidgetTextPaint, mWidgetPicPaint,
                        mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);

                mWidgetLeft.display(canvas, mWidgetFormatter,
                        isInteractive || mode == 2,
                        mWidgetTextPaint, mWidgetPicPaint,
                        mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
        }

        // Fixed caption, drawn when the brand-name option is on and the frame is interactive, full
        // ambient or decorated ambient.
        if ((isInteractive || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco()) && mConfig.getBrandName())
            canvas.drawText("by NORDWATCH", 165 * mScale, 299 * mScale, mSecondTitlePaint);

        // Shortcut labels sit on arcs just inside the edge: 36 and 26 units in on round screens,
        // 20 and 10 on square ones.
        if (!mConfig.getShortcutHide() && (isInteractive || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco())) {
            float inset1 = 36 * mScale;
            float inset2 = 26 * mScale;

            if (!mIsRound) {
                inset1 = 20 * mScale;
                inset2 = 10 * mScale;
            }

            // path spans −20° to 20° around the 3 o'clock direction. path2 runs backwards from
            // 200° to 160°, so the lower labels are not drawn upside down.
            Path path = new Path();
            path.addArc(new RectF(inset1, inset1, width - inset1, width - inset1), -20, 40);
            Path path2 = new Path();
            path2.addArc(new RectF(inset2, inset2, width - inset2, width - inset2), 200, -40);

            // Rotating −135° puts path at the upper left and path2 at the lower right; a further
            // 90° moves them to the upper right and lower left.
            canvas.save();
            canvas.rotate(-135, centerX, centerY);
            mShortcutTLeft.displayAsTextOnPath(canvas, path, 0, 0, mShortcutPaint);
            mShortcutBRight.displayAsTextOnPath(canvas, path2, 0, 0, mShortcutPaint);
            canvas.rotate(90, centerX, centerY);
            mShortcutTRight.displayAsTextOnPath(canvas, path, 0, 0, mShortcutPaint);
            mShortcutBLeft.displayAsTextOnPath(canvas, path2, 0, 0, mShortcutPaint);
            canvas.restore();
        }

        if (mConfig.getLockerActivated())
            mLocker.display(canvas, mWidgetPicPaint);
        // An active toggle ends the frame here, so neither the hands nor the second hand are
        // drawn.
        if (mToggle.get()) {
            return;
        }

        // Hands show with getNeedles() in full-colour frames and with getNeedlesAmb() in dim
        // ambient.
        if ((mConfig.getNeedles() && (isInteractive || mConfig.getAmbientFull() == 2)) ||
                (mConfig.getNeedlesAmb() && !isInteractive && mConfig.getAmbientFull() != 2)) {
            // Hour angle in degrees clockwise from 12. 3:30 gives (3 + 0.5) × 30 = 105°, and a
            // 24-hour value such as 15:30 gives 465°, the same direction.
            float angleHour = (hours + minutes / 60f) * 30f;

            Matrix matrix = new Matrix();
            // The stored path is copied through the matrix into a fresh path, so mHourpath stays
            // upright for the next frame.
            matrix.postRotate(angleHour, centerX, centerY);
            Path path = new Path();
            mHourpath.transform(matrix, path);

            // Wireframe dim ambient draws a black fill first, then the right paint on top as an
            // ambient-coloured outline, leaving a hollow hand.
            if (!isInteractive && mode != 2 && mWireframeHands)
                canvas.drawPath(path, mHandLeftPaint);

            canvas.drawPath(path, mHandRightPaint);

            // Dim ambient draws no shaded half; low-bit without wireframe adds a black outline
            // instead. Full-colour frames overlay the darker left half.
            if (!isInteractive && mode != 2) {
                // affine path
                if (mLowBitAmbient && !mWireframeHands)
                    canvas.drawPath(path, mHandRightEcoPaint);
            } else {
                Path path2 = new Path();
                mHourpath2.transform(matrix, path2);
                canvas.drawPath(path2, mHandLeftPaint);
            }

            // The minute angle includes seconds: 10 min 30 s gives 10.5 × 6 = 63°.
            float angleMinute = (minutes + second / 60f) * 6f;
            matrix = new Matrix();
            matrix.postRotate(angleMinute, centerX, centerY);
            path = new Path();
            mMinutesPath.transform(matrix, path);

            if (!isInteractive && mode != 2 && mWireframeHands)
                canvas.drawPath(path, mHandLeftPaint);

            canvas.drawPath(path, mHandRightPaint);

            if (!isInteractive && mode != 2) {
                // affine path
                if (mLowBitAmbient && !mWireframeHands)
                    canvas.drawPath(path, mHandRightEcoPaint);
            } else {
                Path path2 = new Path();
                mMinutesPath2.transform(matrix, path2);
                canvas.drawPath(path2, mHandLeftPaint);
            }

            // center
            if (!isInteractive && mode != 2 && mWireframeHands)
                canvas.drawCircle(centerX, centerY, 4 * mScale, mHandRightPaint);
            else
                canvas.drawCircle(centerX, centerY, 4 * mScale, mBackgroundPaint);

            // Second hand only in interactive, non-widget frames with the option on. The angle is
            // second / 30 × π, so 15 s points to 3 o'clock, and the hand is 220 design units long.
            if (isInteractive && !mIsWidget) {
                if (mSecondHand) {
                    double angle = second / 30f * (float) Math.PI;

                    canvas.drawLine(centerX, centerY,
                            centerX + (float) Math.sin(angle) * 220 * mScale,
                            centerY + (float) -Math.cos(angle) * 220 * mScale,
                            mSecondStrokePaint);
                }
            }
        }
    }

    /**
     * Builds a full-screen bitmap of the parts that do not move: black base, background picture
     * and frame, minute ticks, face picture, digital window, overlay, title, dial arcs, dashed
     * line and hour marks. When withElements is false, the pictures, frame, digital window,
     * overlay and dial arcs are left out.
     */
    private Bitmap generateBackground(boolean withElements) {
        int width = mWidth;
        int height = mHeight;

        // Sized to the surface. drawNow keeps it as the cached background, and
        // needGenerateBackground recycles it.
        Bitmap bgBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bg_canvas = new Canvas(bgBmp);

        Logger.d(TAG, "generateBackground: ");

        // Flags set by updateUiForKey are consumed here: the old scaled picture is recycled, then
        // the null check below forces a reload from the current index.
        if (mNeedRecycleBg) {
            if (mBgScaledBitmap != null)
                mBgScaledBitmap.recycle();

            mBgScaledBitmap = null;
            mNeedRecycleBg = false;
        }

        if (mNeedRecycleCadran) {
            if (mCadranScaledBitmap != null)
                mCadranScaledBitmap.recycle();

            mCadranScaledBitmap = null;
            mNeedRecycleCadran = false;
        }

        if (mBgScaledBitmap == null) {
            TypedArray bgArray = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
            BitmapDrawable bgDrawable = (BitmapDrawable) bgArray.getDrawable(mBgIdx);
            bgArray.recycle();

            Bitmap bgBitmap = bgDrawable.getBitmap();

            mBgScaledBitmap = Bitmap.createScaledBitmap(bgBitmap, (int) (bgBitmap.getWidth() * mScale),
                    (int) (bgBitmap.getHeight() * mScale),
                    true);
        }

        if (mCadranScaledBitmap == null) {
            TypedArray cadranArray = mContext.getResources().obtainTypedArray(R.array.faces_arrays);
            BitmapDrawable cadran = (BitmapDrawable) cadranArray.getDrawable(mCadranIdx);
            cadranArray.recycle();

            Bitmap cadranBMP = cadran.getBitmap();

            mCadranScaledBitmap = Bitmap.createScaledBitmap(cadranBMP,
                    (int) (cadranBMP.getWidth() * mScale),
                    (int) (cadranBMP.getHeight() * mScale),
                    true);
        }

        float centerX = width / 2f;
        float centerY = height / 2f;

        // Background
        bg_canvas.drawRect(0, 0, bg_canvas.getWidth(),
                bg_canvas.getHeight(),
                mBackgroundPaint);

        // sY also sets the round frame's radius, width / 2 − sY.
        float sX1 = 25 * mScale;
        float sX2 = 39 * mScale;
        float sY = 18 * mScale;

        /*
         * background
         */
        if (mIsRound) {
            if (withElements) {
                bg_canvas.drawBitmap(mBgScaledBitmap, centerX - mBgScaledBitmap.getWidth() / 2,
                        centerY - mBgScaledBitmap.getHeight() / 2,
                        null);

                // The emboss band (stroke 50*mScale) is centred on radius r = width/2 - sY. The black
                // mask (stroke 24*mScale at r + 13*mScale) covers its outer half. For example, at
                // width 500: the emboss spans 207..257, the mask spans 233..257, and 207..233
                // stays visible.
                bg_canvas.drawCircle(centerX, centerY,
                        width / 2 - sY,
                        mEmbossedCirclePaint);

                bg_canvas.drawCircle(centerX, centerY,
                        width / 2 - sY + 13 * mScale,
                        mMaskCirclePaint);
            }

            // draw tick
            float startY1 = centerY - sY;
            // Round minute ticks: at width 500, big ticks run from radius 232 to 211 and small
            // ones from 225 to 211.
            float startY10 = centerY - sX2;
            float endY1 = centerY - sX1;

            for (int i = 0; i < 60; i++) {
                // Unless shortcuts are hidden, ticks 6–9, 21–24, 36–39 and 51–54 are left out.
                // This leaves gaps centred on 45°, 135°, 225° and 315°, where drawNow puts the
                // shortcut labels.
                if (mConfig.getShortcutHide() ||
                        ((i <= 5 || i >= 10) &&
                                (i <= 20 || i >= 25) &&
                                (i <= 35 || i >= 40) &&
                                (i <= 50 || i >= 55))) {
                    double d = (float) (i * Math.PI * 2.0 / 60f);
                    float sin = (float) Math.sin(d);
                    float cos = (float) Math.cos(d);

                    float sin10 = sin * startY10;
                    float cos10 = cos * startY10;

                    // Every fifth tick is a big one in the border colour.
                    if (i % 5 == 0) {
                        bg_canvas.drawLine(centerX + sin * startY1, centerY - cos * startY1,
                                centerX + sin10, centerY - cos10,
                                mTickBigPaint);
                    } else {
                        bg_canvas.drawLine(centerX + sin * endY1, centerY - cos * endY1,
                                centerX + sin10, centerY - cos10,
                                mTickSmallPaint);
                    }
                }
            }
        } else {
            if (withElements) {
                bg_canvas.drawBitmap(mBgScaledBitmap, centerX - mBgScaledBitmap.getWidth() / 2,
                        centerY - mBgScaledBitmap.getHeight() / 2,
                        null);


                // Square frame: a rounded square whose sides lie edge = width / 2 − sY from the
                // centre. Four 90° corner arcs of radius 50 units sit eX1 = edge − 50 from the
                // centre on each axis, and arcTo joins them with straight sides.
                float edge = width / 2 - sY;
                float eX1 = edge - 50 * mScale;

                Path embossedPath = new Path();
                embossedPath.arcTo(
                        new RectF(centerX + eX1 - 50 * mScale,
                                centerY - eX1 - 50 * mScale,
                                centerX + eX1 + 50 * mScale,
                                centerY - eX1 + 50 * mScale),
                        270, 90
                );
                embossedPath.arcTo(
                        new RectF(centerX + eX1 - 50 * mScale,
                                centerY + eX1 - 50 * mScale,
                                centerX + eX1 + 50 * mScale,
                                centerY + eX1 + 50 * mScale),
                        0, 90
                );
                embossedPath.arcTo(
                        new RectF(centerX - eX1 - 50 * mScale,
                                centerY + eX1 - 50 * mScale,
                                centerX - eX1 + 50 * mScale,
                                centerY + eX1 + 50 * mScale),
                        90, 90
                );
                embossedPath.arcTo(
                        new RectF(centerX - eX1 - 50 * mScale,
                                centerY - eX1 - 50 * mScale,
                                centerX - eX1 + 50 * mScale,
                                centerY - eX1 + 50 * mScale),
                        180, 90
                );
                embossedPath.close();
                bg_canvas.drawPath(embossedPath, mEmbossedCirclePaint);

                // The mask frame uses the same shape pushed out by 13 units, as in the round case.
                float eX2 = (width / 2 - sY) + 13 * mScale;
                eX2 = eX2 - 50 * mScale;

                Path embossedPath2 = new Path();
                embossedPath2.arcTo(
                        new RectF(centerX + eX2 - 50 * mScale,
                                centerY - eX2 - 50 * mScale,
                                centerX + eX2 + 50 * mScale,
                                centerY - eX2 + 50 * mScale),
                        270, 90
                );
                embossedPath2.arcTo(
                        new RectF(centerX + eX2 - 50 * mScale,
                                centerY + eX2 - 50 * mScale,
                                centerX + eX2 + 50 * mScale,
                                centerY + eX2 + 50 * mScale),
                        0, 90
                );
                embossedPath2.arcTo(
                        new RectF(centerX - eX2 - 50 * mScale,
                                centerY + eX2 - 50 * mScale,
                                centerX - eX2 + 50 * mScale,
                                centerY + eX2 + 50 * mScale),
                        90, 90
                );
                embossedPath2.arcTo(
                        new RectF(centerX - eX2 - 50 * mScale,
                                centerY - eX2 - 50 * mScale,
                                centerX - eX2 + 50 * mScale,
                                centerY - eX2 + 50 * mScale),
                        180, 90
                );
                embossedPath2.close();
                bg_canvas.drawPath(embossedPath2, mMaskCirclePaint);
            }

            float startY1 = centerY - sY;
            float startY10 = centerY - sX2;
            float endY1 = centerY - sX1;

            // Square minute ticks: four sides of 15 ticks at k = −7 to 7, projected onto a
            // straight edge by tan and rotated 90° per side. k = −5, 0 and 5 are the big ticks,
            // since in Java −5 % 5 is 0.
            bg_canvas.save();
            for (int i = 0; i < 4; i++) {
                for (int k = -7; k < 8; k++) {
                    float tanX1 = (float) Math.tan((float) (k * Math.PI * 2.0 / 60f)) * startY10;

                    if (k % 5 == 0) {
                        bg_canvas.drawLine(centerX + tanX1, centerY - startY10,
                                centerX + (float) Math.tan((float) (k * Math.PI * 2.0 / 60f)) * startY1, centerY - startY1,
                                mTickBigPaint);
                    } else {
                        bg_canvas.drawLine(centerX + tanX1, centerY - startY10,
                                centerX + (float) Math.tan((float) (k * Math.PI * 2.0 / 60f)) * endY1, centerY - endY1,
                                mTickSmallPaint);
                    }
                }

                bg_canvas.rotate(90, centerX, centerY);
            }

            bg_canvas.restore();
        }

        if (withElements) {
            /*
             * cadran
             */
            float top;

            // The face picture's top differs per face; the picture is centred horizontally.
            if (mCadranIdx == 0) {
                top = 62 * mScale;
            } else if (mCadranIdx == 1) {
                top = 72 * mScale;
            } else {
                top = 80 * mScale;
            }

            bg_canvas.drawBitmap(mCadranScaledBitmap, centerX - mCadranScaledBitmap.getWidth() / 2,
                    top,
                    null);
            /*
             * bg small
             */
            Path bgPath = new Path();
            // The digital window outline is in background-picture coordinates: sLeft and sTop are
            // that picture's top-left, so the window moves with the picture.
            float sLeft = centerX - mBgScaledBitmap.getWidth() / 2;
            float sTop = centerY - mBgScaledBitmap.getHeight() / 2;

            bgPath.moveTo(sLeft + 144 * mScale, sTop + 367 * mScale);
            bgPath.lineTo(sLeft + 145 * mScale, sTop + 288 * mScale);
            bgPath.lineTo(sLeft + 273 * mScale, sTop + 210 * mScale);
            bgPath.lineTo(sLeft + 367 * mScale, sTop + 210 * mScale);
            RectF erectF = new RectF(centerX - 165 * mScale, centerY - 174 * mScale,
                    centerX + 165 * mScale, centerY + 174 * mScale);

            // The outline closes with a 68° arc, starting at 3°, of an ellipse 330 units wide and
            // 348 tall around the centre.
            bgPath.arcTo(erectF, 3, 68);
            bgPath.close();

            // The digital background colour is baked in here, so DIGIT_BG_COLOR shows only after a
            // rebuild.
            bg_canvas.drawPath(bgPath, mDigitalBgPaint);

            //overlay
            bg_canvas.drawBitmap(mBgOverlayScaledBitmap,
                    centerX - mBgOverlayScaledBitmap.getWidth() / 2,
                    centerY - mBgOverlayScaledBitmap.getHeight() / 2,
                    null);
        }

        // The title from the config is drawn in every mode at design point (150, 285).
        bg_canvas.drawText(mConfig.getWfName(),
                150 * mScale, 285 * mScale, mTitlePaint);

        if (withElements) {
            // segment arcs around the dials
            float tLeft = 92 * mScale;
            float lLeft = 54 * mScale;

            // Center dial box per face. Each drawArc below draws a 33° segment, one every 36°, ten
            // segments from −90°, with 3° gaps between them.
            if (mCadranIdx == 0) {
                tLeft = 92 * mScale;
                lLeft = 54 * mScale;
            } else if (mCadranIdx == 1) {
                tLeft = 92 * mScale;
                lLeft = 57 * mScale;
            } else {
                tLeft = 99 * mScale;
                lLeft = 56 * mScale;
            }

            RectF bound = new RectF();
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, -90, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, -54, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, -18, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 18, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 54, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 90, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 126, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 162, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 198, 33, false, mCadranPaint);
            bound.set(centerX - lLeft, tLeft, centerX - lLeft + 114 * mScale, tLeft + 114 * mScale);
            bg_canvas.drawArc(bound, 234, 33, false, mCadranPaint);

            // Right dial: five segments from −90° to 87°, the right half. The box is 86, 96 or 72
            // units per face, close to the boxes from the getWidget methods.
            if (mCadranIdx == 0) {
                tLeft = 145 * mScale;
                lLeft = 359 * mScale - 43 * mScale;
            } else if (mCadranIdx == 1) {
                tLeft = 139 * mScale;
                lLeft = 339 * mScale - 48 * mScale;
            } else {
                tLeft = 160 * mScale;
                lLeft = 370 * mScale - 36 * mScale;
            }

            bound.set(lLeft, tLeft, lLeft + 86 * mScale, tLeft + 86 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, -90, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 86 * mScale, tLeft + 86 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, -54, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 86 * mScale, tLeft + 86 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, -18, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 86 * mScale, tLeft + 86 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 18, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 86 * mScale, tLeft + 86 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 54, 33, false, mCadranPaint);

            // Left dial: five segments from 90° to 267°, the left half, in a box of 90, 96 or 72
            // units per face.
            if (mCadranIdx == 0) {
                tLeft = 148 * mScale;
                lLeft = 150 * mScale - 45 * mScale;
            } else if (mCadranIdx == 1) {
                tLeft = 139 * mScale;
                lLeft = 161 * mScale - 48 * mScale;
            } else {
                tLeft = 158 * mScale;
                lLeft = 129 * mScale - 36 * mScale;
            }

            bound.set(lLeft, tLeft, lLeft + 90 * mScale, tLeft + 90 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 90, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 90 * mScale, tLeft + 90 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 126, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 90 * mScale, tLeft + 90 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 162, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 90 * mScale, tLeft + 90 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 198, 33, false, mCadranPaint);
            bound.set(lLeft, tLeft, lLeft + 90 * mScale, tLeft + 90 * mScale);
            if (mCadranIdx == 1)
                bound.set(lLeft, tLeft, lLeft + 96 * mScale, tLeft + 96 * mScale);
            else if (mCadranIdx != 0)
                bound.set(lLeft, tLeft, lLeft + 72 * mScale, tLeft + 72 * mScale);
            bg_canvas.drawArc(bound, 234, 33, false, mCadranPaint);
        }

        // Decorative line: an arc of radius 177 units from 112° to 180°, a vertical rise of 86
        // units from a point on the same circle, a slanted line to 66 units right of the centre,
        // then a horizontal run out to the circle.
        if (mDashedLine) {
            Paint usedPaint = mThreadLinearPaint;

            // The dashed paint is used only when elements are drawn and the background index is
            // below 3. Otherwise the solid copy is used, which takes the ambient colour in dim
            // ambient.
            if (withElements && (mBgIdx < 3)) {
                usedPaint = mThreadPaint;
            }

            RectF bound = new RectF(centerX - 177 * mScale, centerY - 177 * mScale,
                    centerX + 177 * mScale, centerY + 177 * mScale);
            bg_canvas.drawArc(bound, 112, 68, false, usedPaint);
            float lineY = centerY + (float) Math.cos(0.3839724354387525) * 177 * mScale;
            float lineX = centerX - (float) Math.sin(0.3839724354387525) * 177 * mScale;
            bg_canvas.drawLine(lineX, lineY,
                    lineX, lineY - 86 * mScale,
                    usedPaint);
            bg_canvas.drawLine(lineX, lineY - 86 * mScale,
                    centerX + 66 * mScale, centerY,
                    usedPaint);
            bg_canvas.drawLine(centerX + 66 * mScale, centerY,
                    centerX + 177 * mScale, centerY,
                    usedPaint);
        }

        /*
         * ticks
         */
        float sXT1 = 50 * mScale;
        float sXP1 = 70 * mScale;
        float sXT2 = 65 * mScale;

        // Hour marks run between 50 and 70 units inside the half height, and the inner mark from
        // 50 to 65: at width 500, radii 200 to 180 and 200 to 185.
        float startY1 = centerY - sXT1;
        float endY1 = centerY - sXP1;
        float startY2 = centerY - sXT2;

        if (mIsRound) {
            for (int i = 0; i < 12; i++) {
                double d = (float) (i * Math.PI * 2.0 / 12f);
                float sin = (float) Math.sin(d);
                float cos = (float) Math.cos(d);

                // The wide outer mark is drawn first, then the narrower inner mark over it.
                bg_canvas.drawLine(centerX + sin * startY1, centerY - cos * startY1,
                        centerX + sin * endY1, centerY - cos * endY1,
                        mTickHour);

                bg_canvas.drawLine(centerX + sin * startY1, centerY - cos * startY1,
                        centerX + sin * startY2, centerY - cos * startY2,
                        mTickHour2);
            }

            // The ring's radius is the half height minus 44 units: 206 at 500 pixels.
            bg_canvas.drawCircle(centerX, centerY, centerY - 44 * mScale, mTickCirclePaint);
        } else {
            bg_canvas.save();

            for (int i = 0; i < 4; i++) {
                // Square hour marks: k = −1, 0 and 1 sit at ±30° per side, placed along the edge
                // by tan and drawn as vertical strokes; then the canvas turns 90° for the next
                // side.
                for (int k = -1; k < 2; k++) {
                    float tanX1 = centerX + (float) Math.tan((float) (k * Math.PI * 2.0 / 12f)) * startY1;

                    bg_canvas.drawLine(tanX1,
                            centerY - startY1,
                            tanX1,
                            centerY - endY1,
                            mTickHour);

                    bg_canvas.drawLine(tanX1,
                            centerY - startY1,
                            tanX1,
                            centerY - startY2,
                            mTickHour2);
                }

                bg_canvas.rotate(90, centerX, centerY);
            }

            bg_canvas.restore();

            // Rounded rectangle inset 45 units at the top left and 44 at the bottom right, with a
            // corner radius of 24.
            bg_canvas.drawRoundRect(new RectF(45 * mScale, 45 * mScale,
                    width - 44 * mScale, height - 44 * mScale),
                    24 * mScale, 24 * mScale, mTickCirclePaint);
        }

        // drawNow stores the returned bitmap as mGenBgInteractive or mGenBgAmbient.
        return bgBmp;
    }
}
