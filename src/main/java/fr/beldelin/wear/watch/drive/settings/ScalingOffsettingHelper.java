package fr.beldelin.wear.watch.drive.settings;

import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.View;

public class ScalingOffsettingHelper extends DefaultOffsettingHelper {

    /**
     * Caps the shrink, so an item is never drawn below 0.35 of its size.
     */
    private static final float MAX_CHILD_SCALE = 0.65f;
    private float mProgressToCenter;
    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        super.updateChild(child, parent);
        // 0.5f is the center of the view group. We want to scale the item based on how far it's
        // from the center.
        float centerOffset = (child.getHeight() / 2.0f) / parent.getHeight();
        float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) + centerOffset;
        // Distance to center: 0 in the center, growing towards the edges.
        mProgressToCenter = Math.abs(0.5f - yRelativeToCenterOffset);
        // Normalize to the maximum bounds.
        mProgressToCenter = Math.min(mProgressToCenter, MAX_CHILD_SCALE);
        // Example: parent 400 px and child 100 px at y 0 give offset 0.125, distance 0.375 and
        // scale 0.625.
        child.setScaleX(1 - mProgressToCenter);
        child.setScaleY(1 - mProgressToCenter);
    }
}
