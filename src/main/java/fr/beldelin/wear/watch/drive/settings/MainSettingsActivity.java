/*
 * Builds the entries of the main settings menu, each pairing a target activity with an icon and a
 * label, and supplies the in-app purchase key. initializeElements picks one of three fixed lists
 * from the inherited mIsWear2 and mIsIphone flags. On the Wear 2 paths, the premium check swaps
 * some labels for their "_prem" variants. The same static premium check is called by the
 * sub-screens listed here when they build their own items.
 */
package fr.beldelin.wear.watch.drive.settings;

import fr.beldelin.wear.watch.common.WatchFaceConfig;
import fr.beldelin.wear.watch.drive.R;
import fr.beldelin.wear.watch.drive.CompagnionCheckActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompagnionRateActivity;
import fr.beldelin.wear.watch.frameworkwear.activity.CompagnionVersionActivity;
import fr.beldelin.wear.watch.drive.CompagnionWFActivity;
import fr.beldelin.wear.watch.frameworkwear.settings.AbstractMainSettingsActivity;

public class MainSettingsActivity extends AbstractMainSettingsActivity {

    @Override
    protected String getInAppPurchasePublicKey() {
        // The key is the three WatchFaceConfig parts joined in order 1, 2, 3. Reordering them
        // would yield a different string.
        return WatchFaceConfig.base64EncodedPublicKey1
                + WatchFaceConfig.base64EncodedPublicKey2
                + WatchFaceConfig.base64EncodedPublicKey3;
    }

    protected void initializeElements() {
        // The list is emptied first so that calling this again rebuilds the menu rather than
        // appending a second copy.
        mElements.clear();

        // With mIsWear2 set, the iPhone branch gives 9 entries and the other branch gives 12.
        // Without it there are 3. Entries are appended in the order listed.
        if (mIsWear2) {
            // The result is read once and used only to choose labels here: the widgets, shortcuts
            // and interactivity entries get the "_prem" string when it is true. The target
            // activity stays the same either way.
            boolean canAccessPremiumSettings = canAccessPremiumSettings();

            // Compared with the other Wear 2 list, the iPhone list leaves out the refresh, units
            // and CompagnionCheckActivity entries.
            if (mIsIphone) {
                mElements.add(new MainSettingsElement(SettingsDisplayActivity.class, R.drawable.config_colors, R.string.config_colors));
                mElements.add(new MainSettingsElement(SettingsTopWidgets.class, R.drawable.config_widgets, canAccessPremiumSettings ? R.string.config_widgets_prem : R.string.config_widgets));
                mElements.add(new MainSettingsElement(SettingsShortcutActivity.class, R.drawable.config_shortcuts, canAccessPremiumSettings ? R.string.config_shortcuts_prem : R.string.config_shortcuts));
                mElements.add(new MainSettingsElement(SettingsAmbientActivity.class, R.drawable.config_ambient, R.string.config_ambient));
                mElements.add(new MainSettingsElement(SettingsGeneralActivity.class, R.drawable.config_settings, R.string.config_general));
                mElements.add(new MainSettingsElement(SettingsInteractivityActivity.class, R.drawable.config_interactivity, canAccessPremiumSettings ? R.string.config_interactivity_prem : R.string.config_interactivity));
                mElements.add(new MainSettingsElement(CompagnionWFActivity.class, R.drawable.config_wf, R.string.config_wf));
                mElements.add(new MainSettingsElement(CompagnionRateActivity.class, R.drawable.config_rate, R.string.config_rate));
                mElements.add(new MainSettingsElement(CompagnionVersionActivity.class, R.drawable.config_version, R.string.config_version));
            } else {
                mElements.add(new MainSettingsElement(SettingsDisplayActivity.class, R.drawable.config_colors, R.string.config_colors));
                mElements.add(new MainSettingsElement(SettingsTopWidgets.class, R.drawable.config_widgets, canAccessPremiumSettings ? R.string.config_widgets_prem : R.string.config_widgets));
                mElements.add(new MainSettingsElement(SettingsShortcutActivity.class, R.drawable.config_shortcuts, canAccessPremiumSettings ? R.string.config_shortcuts_prem : R.string.config_shortcuts));
                mElements.add(new MainSettingsElement(SettingsRefreshActivity.class, R.drawable.config_refresh, R.string.config_refresh));
                mElements.add(new MainSettingsElement(SettingsUnitsActivity.class, R.drawable.config_units, R.string.config_units));
                mElements.add(new MainSettingsElement(SettingsAmbientActivity.class, R.drawable.config_ambient, R.string.config_ambient));
                mElements.add(new MainSettingsElement(SettingsGeneralActivity.class, R.drawable.config_settings, R.string.config_general));
                mElements.add(new MainSettingsElement(SettingsInteractivityActivity.class, R.drawable.config_interactivity, canAccessPremiumSettings ? R.string.config_interactivity_prem : R.string.config_interactivity));
                mElements.add(new MainSettingsElement(CompagnionCheckActivity.class, R.drawable.config_more, R.string.config_settings));
                mElements.add(new MainSettingsElement(CompagnionWFActivity.class, R.drawable.config_wf, R.string.config_wf));
                mElements.add(new MainSettingsElement(CompagnionRateActivity.class, R.drawable.config_rate, R.string.config_rate));
                mElements.add(new MainSettingsElement(CompagnionVersionActivity.class, R.drawable.config_version, R.string.config_version));
            }
        } else {
            // When mIsWear2 is false, colors open SettingsColor instead of
            // SettingsDisplayActivity, and the only other entries are the companion check and
            // version screens.
            mElements.add(new MainSettingsElement(SettingsColor.class, R.drawable.config_colors, R.string.config_colors));
            mElements.add(new MainSettingsElement(CompagnionCheckActivity.class, R.drawable.config_more, R.string.config_settings));
            mElements.add(new MainSettingsElement(CompagnionVersionActivity.class, R.drawable.config_version, R.string.config_version));
        }
    }

    @Override
    public boolean isPremiumBased() {
        // This is fixed to false for this watch face, whatever the premium check returns.
        return false;
    }
}
