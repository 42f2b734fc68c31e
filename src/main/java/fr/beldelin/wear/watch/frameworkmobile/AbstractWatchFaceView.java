/*
 * Hosts an AbstractWatchFacePainter inside an ordinary Android View so the phone can show the
 * face. The constructor builds and configures the painter, and onSizeChanged passes it the view's
 * size. onDraw asks it to paint the current time and then schedules the next frame.
 */
package fr.beldelin.wear.watch.frameworkmobile;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * The watch face drawn on the phone by its own painter, round, at the view's size and the
 * current time, with the configuration's defaults. It redraws every second.
 */
public abstract class AbstractWatchFaceView extends View implements IInteractiveAreaUser {

    protected Context mContext;
    protected BridgeConfig mConfig;
    protected boolean mIsWidget;
    private final AbstractWatchFacePainter mPainter;

    public AbstractWatchFaceView(Context context, Boolean isWidget) {
        super(context);
        mContext = context;
        mIsWidget = isWidget;
        mConfig = new BridgeConfig(context);
        // Called from this constructor, so the subclass's createPainter runs before the subclass's
        // own fields are initialised and must not depend on them.
        mPainter = createPainter();
        // The view passes itself as the IInteractiveAreaUser.
        mPainter.applyConfig(this, new DataMap());
    }

    protected abstract AbstractWatchFacePainter createPainter();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mPainter.onSurfaceChanged(w, h, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPainter.draw(canvas, System.currentTimeMillis());
        // Each frame schedules the next one, so drawing continues for as long as the view is
        // drawn; without this line the face would freeze.
        postInvalidateDelayed(1000);
    }

    /** The phone shows no system style: the face is drawn again. */
    @Override
    public void computeWatchFaceStyle() {
        invalidate();
    }
}
