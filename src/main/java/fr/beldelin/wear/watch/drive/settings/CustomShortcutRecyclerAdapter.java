/*
 * Lists apps from ResolveInfo entries: each row shows the entry's label and icon, both loaded
 * through the PackageManager that the adapter reaches via ControllerShortcut.getView(). Tapping a
 * row hands the entry's package name and activity class name to ControllerShortcut, which forwards
 * them to CustomShortcutActivity. It reuses the generic row layout, with the icon going into the
 * view whose id is color.
 */
package fr.beldelin.wear.watch.drive.settings;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;

import java.util.List;

public class CustomShortcutRecyclerAdapter
    extends RecyclerView.Adapter<CustomShortcutRecyclerAdapter.ViewHolder> {

    /**
     * Stored as given, not copied, so later changes to the caller's list only show after the
     * adapter is notified.
     */
    private List<ResolveInfo> mAppInfoList;
    private ControllerShortcut mController;

    public CustomShortcutRecyclerAdapter(List<ResolveInfo> appInfoList, ControllerShortcut controller) {

        mAppInfoList = appInfoList;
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
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_row_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Logger.d("Element " + position + " set.");
        // resolveInfo and pm are final so the click listener can capture them; the listener keeps
        // the entry bound now, so a recycled holder reports its new app.
        final ResolveInfo resolveInfo = mAppInfoList.get(position);
        final PackageManager pm = mController.getView().getPackageManager();
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mController.itemSelected(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            }
        });
        // Label and icon are loaded from the PackageManager on every bind, including each time a
        // row scrolls back into view.
        viewHolder.mTextView.setText(resolveInfo.loadLabel(pm).toString());
        viewHolder.mImageView.setImageDrawable(resolveInfo.activityInfo.loadIcon(pm));
    }

    @Override
    public int getItemCount() {
        return mAppInfoList.size();
    }
}
