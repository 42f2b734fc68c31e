/*
 * Lets a dial widget swap its drawing, text, ring level and tap for system complication data.
 * setComplicationData stores the data as it arrives. Every override first calls
 * getComplicationData, which returns the stored data only when the widget's type is the
 * complication one and the data holds content. On null, each override falls back to
 * InteractiveAreaWidgetWear.
 */
package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;

import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.WidgetFormatter;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * A dial widget that is also the place of the system complication of its dial id (left 0,
 * center 1, right 2). While its type is the system complication, it draws the data the watch
 * sent for that id: the short text, the value with the range ring, or the icon; a tap sends the
 * data's tap action. With no data yet, or empty data, it draws and taps as any widget.
 */
public class InteractiveAreaComplication extends InteractiveAreaWidgetWear {

    /**
     * The dial id that incoming complication ids are compared with; it is fixed for the widget's
     * life.
     */
    private final int mDialComplicationId;
    /**
     * The latest data for this id. It is replaced on each matching call and kept when the type
     * changes, so switching back to the complication type shows it again at once.
     */
    private ComplicationData mData;

    public InteractiveAreaComplication(Context ctx, IInteractiveAreaUser user, String key, int defaultType,
                                       int dialComplicationId, PathGiver giver) {
        super(ctx, user, key, defaultType, giver);
        mDialComplicationId = dialComplicationId;
    }

    /**
     * Keeps the data the watch sent for a complication id, when it is this dial's.
     */
    public void setComplicationData(int complicationId, ComplicationData data) {
        // Ids of other dials are ignored, so every area can be handed every update.
        if (complicationId == mDialComplicationId)
            mData = data;
    }

    // the data shown, or null
    private ComplicationData getComplicationData() {
        // TYPE_EMPTY and TYPE_NO_DATA count as no data, so the widget's own look is used for them.
        if (mType != BaseConfig.WIDGET_TYPE_COMPLICATION || mData == null
                || mData.getType() == ComplicationData.TYPE_EMPTY || mData.getType() == ComplicationData.TYPE_NO_DATA)
            return null;
        return mData;
    }

    /**
     * A ranged value's place in its range, in percent, for the ring.
     */
    @Override
    protected int getLevel() {
        ComplicationData data = getComplicationData();
        if (data == null || data.getType() != ComplicationData.TYPE_RANGED_VALUE)
            return super.getLevel();
        // The value's position in its range, as a percentage: a value of 15 in the range 10..20
        // gives 100*5/10 = 50, rounded to an int.
        return Math.round(100 * (data.getValue() - data.getMinValue()) / (data.getMaxValue() - data.getMinValue()));
    }

    @Override
    public String getAsText(WidgetFormatter f) {
        ComplicationData data = getComplicationData();
        // The short text is resolved against the current time, so text that depends on time is up
        // to date on each call.
        if (data != null && data.getType() == ComplicationData.TYPE_SHORT_TEXT)
            return String.valueOf(data.getShortText().getText(mContext, System.currentTimeMillis()));
        // A ranged value shows as its rounded number: 7.6 gives "8".
        if (data != null && data.getType() == ComplicationData.TYPE_RANGED_VALUE)
            return String.valueOf(Math.round(data.getValue()));
        return super.getAsText(f);
    }

    @Override
    public void display(Canvas c, WidgetFormatter f, boolean fullRendering, Paint text, Paint picture,
                        Paint unColoredRange, Paint coloredRange) {
        ComplicationData data = getComplicationData();
        // Only icon and small-image data draw a picture; text and ranged data fall back to
        // super.display.
        Icon icon = data == null ? null
                : data.getType() == ComplicationData.TYPE_ICON ? data.getIcon()
                : data.getType() == ComplicationData.TYPE_SMALL_IMAGE ? data.getSmallImage() : null;
        if (icon == null) {
            super.display(c, f, fullRendering, text, picture, unColoredRange, coloredRange);
            return;
        }
        // The drawable is a square centred on (mX, mY) whose side is mPictureSize * mIconFactor *
        // mScale, rounded.
        int x = Math.round(mX), y = Math.round(mY), half = Math.round(mPictureSize * mIconFactor * mScale / 2);
        // Loaded from the icon each time display runs.
        Drawable drawable = icon.loadDrawable(mContext);
        drawable.setBounds(x - half, y - half, x + half, y + half);
        drawable.draw(c);
    }

    @Override
    public boolean onTap(BridgeConfig config) {
        ComplicationData data = getComplicationData();
        if (data == null)
            return super.onTap(config);
        // Data without a tap action makes the tap do nothing; it does not fall back to the
        // widget's own tap.
        if (data.getTapAction() == null)
            return false;
        try {
            data.getTapAction().send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent counts as an unhandled tap.
            return false;
        }
        return true;
    }
}
