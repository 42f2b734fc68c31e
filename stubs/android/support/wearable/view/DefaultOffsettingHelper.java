// Stand-in for the Wear support library's android.support.wearable.view.DefaultOffsettingHelper:
// leaves the children where the layout put them; subclasses adjust them.
package android.support.wearable.view;

import android.view.View;

public class DefaultOffsettingHelper extends WearableRecyclerView.OffsettingHelper {

    /**
     * The library version moves children along a curve.
     */
    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
    }
}
