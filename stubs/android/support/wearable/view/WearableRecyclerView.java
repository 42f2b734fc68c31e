// Stand-in for the Wear support library's android.support.wearable.view.WearableRecyclerView: a
// vertical RecyclerView that can pad its ends so the first and last items can reach the centre, and
// hands every child to an OffsettingHelper on layout and scroll.
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableRecyclerView extends RecyclerView {

    public abstract static class OffsettingHelper {
        public abstract void updateChild(View child, WearableRecyclerView parent);
    }

    private OffsettingHelper mOffsettingHelper;
    private boolean mCenterEdgeItems;

    public WearableRecyclerView(Context context) {
        this(context, null);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Turning centring off only clears the flag and re-enables clipping, leaving the padding set
     * earlier in place; the library's view restores its original top and bottom padding.
     */
    public void setCenterEdgeItems(boolean centerEdgeItems) {
        mCenterEdgeItems = centerEdgeItems;
        setClipToPadding(!centerEdgeItems);
        requestLayout();
    }

    public void setOffsettingHelper(OffsettingHelper offsettingHelper) {
        mOffsettingHelper = offsettingHelper;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mCenterEdgeItems && getChildCount() > 0) {
            int pad = (getHeight() - getChildAt(0).getHeight()) / 2;
            if (pad != getPaddingTop()) {
                setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            }
        }
        updateChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateChildren();
    }

    private void updateChildren() {
        if (mOffsettingHelper != null) {
            for (int i = 0; i < getChildCount(); i++) {
                mOffsettingHelper.updateChild(getChildAt(i), this);
            }
        }
    }
}
