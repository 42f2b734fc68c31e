/*
 * Feeds a color picker list: row i shows label mDataSet[i] and a circle filled with color i of the
 * mImageSet TypedArray. Tapping a row sends that color int, not the position, to
 * Controller.itemSelected, which passes it on to its IController view. onCreateViewHolder inflates
 * the color row layout once per holder, and onBindViewHolder refills and rewires a recycled holder
 * for each position.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

public class CustomColorRecyclerAdapter extends RecyclerView.Adapter<CustomColorRecyclerAdapter.ViewHolder> {

    private String[] mDataSet;
    /**
     * Read at the same positions as mDataSet, so it is expected to hold one color per label.
     */
    private TypedArray mImageSet;
    private Controller mController;

    public CustomColorRecyclerAdapter(String[] dataSet, TypedArray imageSet, Controller controller) {
        mDataSet = dataSet;
        mImageSet = imageSet;
        mController = controller;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CircledImageView mImageView;
        private final TextView mTextView;
        private final LinearLayout mLayout;

        public ViewHolder(View view) {
            super(view);
            mImageView = (CircledImageView) view.findViewById(R.id.color);
            mTextView = (TextView) view.findViewById(R.id.label);
            mLayout = (LinearLayout) view.findViewById(R.id.layout);
        }

        @Override
        public String toString() {
            return (String) mTextView.getText();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_color_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Logger.d("Element " + position + " set.");
        // A new listener is set on every bind because a holder is reused for other positions; the
        // captured position is the one being bound now.
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument 0 is what getColor returns when the index holds no color, so
                // such a row sends 0, which is fully transparent black.
                mController.itemSelected(mImageSet.getColor(position, 0));
            }
        });
        viewHolder.mTextView.setText(mDataSet[position]);
        viewHolder.mImageView.setCircleColor(mImageSet.getColor(position, 0));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the labels only; mImageSet is never asked for its length.
        return mDataSet.length;
    }
}
