// Stand-in for the Wear support library's android.support.wearable.view.GridViewPager: shows the
// pages of row 0 side by side, each the pager's size, so the first page fills the pager.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewGroup {

    private GridPagerAdapter mAdapter;
    private final List<Object> mItems = new ArrayList<Object>();

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridPagerAdapter adapter) {
        for (int col = 0; col < mItems.size(); col++) {
            mAdapter.destroyItem(this, 0, col, mItems.get(col));
        }
        mItems.clear();
        mAdapter = adapter;
        // Only row 0 is built and no touch is handled, so other rows never show; the library pages
        // through every row and column by swiping.
        for (int col = 0; col < adapter.getColumnCount(0); col++) {
            mItems.add(adapter.instantiateItem(this, 0, col));
        }
        requestLayout();
    }

    public GridPagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int col = 0; col < mItems.size(); col++) {
                if (mAdapter.isViewFromObject(child, mItems.get(col))) {
                    child.layout(col * (r - l), 0, (col + 1) * (r - l), b - t);
                }
            }
        }
    }
}
