/*
 * Lays the face thumbnails out in a grid that grows to the height of all its rows, so the
 * surrounding scroll view does the scrolling.
 */
package fr.beldelin.wear.watch.drive.faces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of face thumbnails inside the configuration's scroll view: it takes the height of all
 * its rows instead of scrolling on its own.
 */
public class FacesGridView extends GridView {

    public FacesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit with a huge size makes GridView measure every row. The shift keeps the
        // size within the bits a MeasureSpec has room for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
