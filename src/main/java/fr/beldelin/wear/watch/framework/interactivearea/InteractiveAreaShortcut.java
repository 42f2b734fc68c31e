/*
 * Corner shortcut area that stores its current shortcut type and the key of its custom app, and
 * writes the type's name along a path.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.BaseConfig;

/**
 * A corner shortcut of one BaseConfig.SHORTCUT_* type. valueKey names where the app chosen for
 * the custom type is kept.
 */
public class InteractiveAreaShortcut extends InteractiveArea {

    protected final String mValueKey;
    protected int mType;

    public InteractiveAreaShortcut(Context ctx, String key, String valueKey, int defaultType) {
        super(ctx, key);
        mValueKey = valueKey;
        // Holds the given default until setType replaces it.
        mType = defaultType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Draws the shortcut's name (R.array.shortcut_arrays) along the path; nothing for NONE or a
     * type out of the list.
     */
    public void displayAsTextOnPath(Canvas c, Path path, float hOffset, float vOffset, Paint paint) {
        // Types index the name array directly, so drawn types run from 0 to SHORTCUT_NONE - 1;
        // NONE and anything outside draw nothing.
        if (mType >= 0 && mType < BaseConfig.SHORTCUT_NONE)
            c.drawTextOnPath(mContext.getResources().getStringArray(R.array.shortcut_arrays)[mType],
                    path, hOffset, vOffset, paint);
    }
}
