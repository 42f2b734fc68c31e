/*
 * Base of the face's tappable areas: it keeps a key and geometry and decides whether a tap point
 * falls inside. setAreaParameters sets all geometry, setAreaPosition moves only the centre, and
 * subclasses override onTap.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

/**
 * A tappable square of the face, centred on (x, y), reaching touchAreaSize * scale pixels each
 * way. Coordinates are surface pixels.
 */
public abstract class InteractiveArea {

    protected final Context mContext;
    protected final String mKey;
    protected float mX, mY, mScale, mIconFactor;
    protected int mTouchAreaSize;

    protected InteractiveArea(Context ctx, String key) {
        mContext = ctx;
        mKey = key;
    }

    public void setAreaParameters(float x, float y, float scale, int touchAreaSize, float iconFactor) {
        mX = x;
        mY = y;
        mScale = scale;
        mTouchAreaSize = touchAreaSize;
        mIconFactor = iconFactor;
    }

    public void setAreaPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public String getKey() {
        return mKey;
    }

    public boolean isTouched(int x, int y) {
        // Inclusive on the edges: touch size 40, scale 0.5 and centre (100, 100) give a reach of
        // 20, so (120, 85) is inside and (121, 100) is not. Before setAreaParameters the reach is
        // 0.
        float reach = mTouchAreaSize * mScale;
        return Math.abs(x - mX) <= reach && Math.abs(y - mY) <= reach;
    }

    /**
     * What a tap does; true when the area took it. By default nothing.
     */
    public boolean onTap(BridgeConfig config) {
        return false;
    }
}
