/*
 * Two-state area whose value lives in the default preferences under its key, so it survives
 * restarts and is shared by every instance with that key.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

/**
 * A tap flips its state, kept under its key in the default preferences. While it is on, the face
 * hides its hands.
 */
public class InteractiveAreaToggle extends InteractiveArea {

    private final SharedPreferences mPrefs;

    public InteractiveAreaToggle(Context ctx, String key) {
        super(ctx, key);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public boolean get() {
        // Off until the first tap.
        return mPrefs.getBoolean(mKey, false);
    }

    @Override
    public boolean onTap(BridgeConfig config) {
        // apply updates the in-memory value at once, so get() sees the new state; returning true
        // stops the painter at this area.
        mPrefs.edit().putBoolean(mKey, !get()).apply();
        return true;
    }
}
