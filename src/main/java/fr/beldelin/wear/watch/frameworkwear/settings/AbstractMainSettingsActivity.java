/*
 * Builds the watch-side settings list from the MainSettingsElement entries a subclass adds in
 * initializeElements. onCreate creates the billing helper and works out the platform flags the
 * subclass may read. It then turns the entries into parallel label and icon arrays for a
 * WearableRecyclerView. itemSelected maps a list position back to its entry and starts that
 * entry's activity. The billing helper is static, so canAccessPremiumSettings can answer from
 * anywhere, using the helper of the most recently created menu.
 */
package fr.beldelin.wear.watch.frameworkwear.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.WearableRecyclerView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.wearable.playstore.PlayStoreAvailability;

import java.util.ArrayList;
import java.util.List;

import fr.beldelin.wear.watch.drive.Logger;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.settings.Controller;
import fr.beldelin.wear.watch.drive.settings.CustomRecyclerAdapter;
import fr.beldelin.wear.watch.drive.settings.IController;
import fr.beldelin.wear.watch.drive.settings.ScalingOffsettingHelper;
import fr.beldelin.wear.watch.framework.BaseConfig;

/**
 * Settings menu of the watch face: lists the entries initializeElements() adds, a tap opens the
 * entry's activity.
 */
public abstract class AbstractMainSettingsActivity extends Activity implements IController {

    /**
     * The products that canAccessPremiumSettings checks; any one of them is enough.
     */
    private static final String[] SKUS = {BaseConfig.SKU_CANDY, BaseConfig.SKU_CHEESE, BaseConfig.SKU_BEER,
            BaseConfig.SKU_WINE, BaseConfig.SKU_WCANDY, BaseConfig.SKU_WCHEESE, BaseConfig.SKU_WBEER, BaseConfig.SKU_WWINE};

    /** Asked by canAccessPremiumSettings(); null until a menu has been opened. */
    private static InAppBillingService sBilling;

    /**
     * Filled only by initializeElements; its order is the order of the list on screen.
     */
    protected final List<MainSettingsElement> mElements = new ArrayList<>();
    protected boolean mIsWear2;
    protected boolean mIsIphone;

    /**
     * Pairs the activity to start with the icon and label resources of its row.
     */
    public static class MainSettingsElement {
        private final Class<?> mActivityClass;
        private final int mIcon;
        private final int mLabel;

        public MainSettingsElement(Class<?> activityClass, int icon, int label) {
            mActivityClass = activityClass;
            mIcon = icon;
            mLabel = label;
        }
    }

    protected abstract String getInAppPurchasePublicKey();

    protected abstract void initializeElements();

    /**
     * Whether the face is sold as a premium one. It does not change the purchase check.
     */
    public abstract boolean isPremiumBased();

    /**
     * True only when Google Play reports one of the products bought from this face.
     */
    public static boolean canAccessPremiumSettings() {
        // Each product is checked in SKUS order, and the first purchase found ends the loop.
        if (sBilling != null) {
            for (String sku : SKUS) {
                if (sBilling.isPurchased(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);
        // Each onCreate replaces the shared helper with one built on this face's key.
        sBilling = new InAppBillingService(getInAppPurchasePublicKey());

        // Decided as the legacy menu does: Wear 2.0 from Android N, 2 = phone without Play Store (iPhone)
        mIsWear2 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        mIsIphone = PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(getApplicationContext()) == PlayStoreAvailability.PLAY_STORE_ON_PHONE_UNAVAILABLE;
        // Runs after both flags are set, so subclasses can use them to choose their entries.
        initializeElements();
        Logger.d(mElements.size() + " entries");

        String labels[] = new String[mElements.size()];
        int icons[] = new int[mElements.size()];
        for (int i = 0; i < labels.length; i++) {
            // Label i and icon i come from element i, so a position in the adapter is also an
            // index into mElements.
            labels[i] = getResources().getString(mElements.get(i).mLabel);
            icons[i] = mElements.get(i).mIcon;
        }
        WearableRecyclerView recyclerView = (WearableRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setCenterEdgeItems(true);
        recyclerView.setOffsettingHelper(new ScalingOffsettingHelper());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new CustomRecyclerAdapter(labels, icons, new Controller(this)));
    }

    @Override
    public void itemSelected(int position) {
        // The position reported through IController indexes mElements directly.
        startActivity(new Intent(this, mElements.get(position).mActivityClass));
    }
}
