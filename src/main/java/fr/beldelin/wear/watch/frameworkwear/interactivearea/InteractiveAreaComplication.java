package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * A dial widget that is also the place of the system complication of its dial id (left 0,
 * center 1, right 2). No complication provider runs here, so the complication type shows its
 * placeholder and the dial id is not needed.
 */
public class InteractiveAreaComplication extends InteractiveAreaWidgetWear {

    public InteractiveAreaComplication(Context ctx, IInteractiveAreaUser user, String key, int defaultType,
                                       int dialComplicationId, PathGiver giver) {
        super(ctx, user, key, defaultType, giver);
    }
}
