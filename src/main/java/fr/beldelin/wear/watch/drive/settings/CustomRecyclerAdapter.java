/*
 * Feeds a list whose row i shows label mDataSet[i] next to drawable resource mImageSet[i]. Tapping
 * a row sends its position to Controller.itemSelected, which passes it on to its IController view.
 * onCreateViewHolder inflates the row layout once per holder, and onBindViewHolder refills and
 * rewires a recycled holder for each position.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

public class CustomRecyclerAdapter extends RecyclerView.Adapter<CustomRecyclerAdapter.ViewHolder> {

    private String[] mDataSet;
    /**
     * Drawable resource ids, parallel to mDataSet; it needs at least as many entries, because
     * getItemCount uses mDataSet's length and a shorter array throws at bind.
     */
    private int[] mImageSet;
    private Controller mController;

    public CustomRecyclerAdapter(String[] dataSet, int[] imageSet, Controller controller) {
        mDataSet = dataSet;
        mImageSet = imageSet;
        mController = controller;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;
        private final ImageView mImageView;
        private final LinearLayout mLayout;

        public ViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.label);
            mImageView = (ImageView) view.findViewById(R.id.color);
            mLayout = (LinearLayout) view.findViewById(R.id.layout);
        }

        @Override
        public String toString() {
            return (String) mTextView.getText();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_row_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Logger.d("Element " + position + " set.");
        // The listener is replaced on every bind, so a reused holder reports the position it now
        // shows.
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mController.itemSelected(position);
            }
        });
        viewHolder.mTextView.setText(mDataSet[position]);
        viewHolder.mImageView.setImageResource(mImageSet[position]);
    }

    @Override
    public int getItemCount() {
        return mDataSet.length;
    }
}
