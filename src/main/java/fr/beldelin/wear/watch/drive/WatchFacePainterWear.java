/*
 * Supplies the factory methods that create this watch face's interactive areas, returning the
 * watch-side complication, widget and shortcut subtypes. All state comes from the shared
 * WatchFacePainter base. Each factory only forwards its arguments together with the inherited
 * mContext.
 */
package fr.beldelin.wear.watch.drive;

import android.content.Context;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaComplication;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaShortcutWear;
import fr.beldelin.wear.watch.frameworkwear.interactivearea.InteractiveAreaWidgetWear;

public class WatchFacePainterWear extends WatchFacePainter {

    public WatchFacePainterWear(Context c, IInteractiveAreaUser user, PathGiver pathGiver, BridgeConfig bridgeConfig) {
        // The fifth argument to the base constructor is a fixed false, so every painter built here
        // takes that branch of WatchFacePainter's setup.
        super(c, user, pathGiver, bridgeConfig, false);
    }

    /**
     * Each factory binds the new area to this painter's mContext and passes the key, default type
     * (and dial complication id) through unchanged.
     */
    protected InteractiveAreaComplication newComplication(IInteractiveAreaUser user, String key, int defaultType, int dialComplicationId, PathGiver pathGiver) {
        return new InteractiveAreaComplication(mContext, user, key, defaultType, dialComplicationId, pathGiver);
    }

    /**
     * The declared return type is the shared InteractiveAreaWidget, so callers stay on the base
     * type while this painter hands back the watch subtype.
     */
    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser user, String key, int defaultType, PathGiver pathGiver) {
        return new InteractiveAreaWidgetWear(mContext, user, key, defaultType, pathGiver);
    }

    /**
     * Unlike the other two factories, this one takes no user or PathGiver. The shortcut gets a
     * second key, valueKey, beside its own key.
     */
    protected InteractiveAreaShortcut newShortcut(String key, String valueKey, int defaultType) {
        return new InteractiveAreaShortcutWear(mContext, key, valueKey, defaultType);
    }
}
