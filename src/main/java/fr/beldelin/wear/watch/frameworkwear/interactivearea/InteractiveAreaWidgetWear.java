/*
 * Adds the watch-side tap to the shared widget. The tap opens InteractiveActivity in a new task,
 * with extras that describe the widget and carry the digital colours read from the BridgeConfig
 * passed to onTap.
 */
package fr.beldelin.wear.watch.frameworkwear.interactivearea;

import android.content.Context;
import android.content.Intent;

import fr.beldelin.wear.watch.framework.BaseConfig;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.WidgetFormatter;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;

/**
 * A tap opens the app's InteractiveActivity on the widget's type ("param1"; the watch battery is
 * its 30), details ("param2") and the digital screen's colours ("color1" background, "color2"
 * text).
 */
public class InteractiveAreaWidgetWear extends InteractiveAreaWidget {

    /**
     * One formatter per widget, used only for the detail text sent with the tap.
     */
    private final WidgetFormatter mFormatter = new WidgetFormatter();

    public InteractiveAreaWidgetWear(Context ctx, IInteractiveAreaUser user, String key, int defaultType, PathGiver giver) {
        super(ctx, user, key, defaultType, giver);
    }

    @Override
    public boolean onTap(BridgeConfig config) {
        // An empty slot neither opens anything nor claims the tap.
        if (mType == BaseConfig.WIDGET_TYPE_NONE)
            return false;
        // The class name is built from mContext's package name, so each app must provide its own
        // InteractiveActivity.
        Intent intent = new Intent().setClassName(mContext, mContext.getPackageName() + ".InteractiveActivity")
                .putExtra("param1", mType == BaseConfig.WIDGET_TYPE_WATCH ? 30 : mType)
                .putExtra("param2", getDetail(mFormatter))
                .putExtra("color1", config.getDigitBgColor())
                .putExtra("color2", config.getDigitTextColor())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }
}
