/*
 * Mobile-side watch face view that plugs the shared WatchFacePainter into AbstractWatchFaceView.
 */
package fr.beldelin.wear.watch.drive;

import android.content.Context;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.frameworkmobile.AbstractWatchFaceView;

public class WatchFaceView extends AbstractWatchFaceView {

    public WatchFaceView(Context context, Boolean isWidget) {
        super(context, isWidget);
    }

    /**
     * Gives the painter the base class's context, config and widget flag plus this view itself;
     * the third argument is passed as null.
     */
    protected AbstractWatchFacePainter createPainter() {
        return new WatchFacePainter(mContext, this, null, mConfig, mIsWidget);
    }
}
