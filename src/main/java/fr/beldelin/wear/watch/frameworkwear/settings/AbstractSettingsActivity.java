/*
 * Gives each settings screen a scrolling vertical list and a Wearable API client. onCreate builds
 * the list, connects the client and asks for the configuration. setData fills the list from items
 * whose views write back through overwriteKeys, using the same client. onDestroy disconnects that
 * client.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

import fr.beldelin.wear.watch.drive.WatchFaceUtil;

/**
 * One settings screen: reads the configuration item, hands it to onFetched(), and shows the items
 * given to setData() as rows; each row writes its key back to the configuration item.
 */
public abstract class AbstractSettingsActivity extends FragmentActivity {

    /**
     * Shared by the fetch and by every later write; it lives from onCreate to onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * The only child of the ScrollView; setData clears and refills it.
     */
    private LinearLayout mList;

    /**
     * The configuration item, or null when there is none yet.
     */
    protected abstract void onFetched(DataMap config);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mList);
        setContentView(scrollView);

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
        // Answered through this thread's Looper, so after the subclass's onCreate has finished.
        WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient, new WatchFaceUtil.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                onFetched(config);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    protected void setData(ArrayList<ConfigData.ConfigItemType> items) {
        // Clearing first makes a second call replace the rows instead of adding to them.
        mList.removeAllViews();
        for (ConfigData.ConfigItemType item : items) {
            mList.addView(item.getView(this));
        }
    }

    void overwriteKeys(DataMap configKeysToOverwrite) {
        // Package-private: the ConfigData items call it with only the keys they change.
        WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
    }

    /**
     * A vertical row starting with the title.
     */
    LinearLayout newRow(int titleRes) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, as setPadding takes it, and matches the other rows of ConfigData.
        row.setPadding(16, 8, 16, 8);
        TextView title = new TextView(this);
        title.setText(titleRes);
        row.addView(title);
        return row;
    }
}
