/*
 * Plain ImageView subclass that adds only the context constructor and holds no state or behaviour
 * of its own.
 */
package fr.beldelin.wear.watch.drive.faces.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap ImageFetcher sets and may replace when the view is recycled.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }
}
