/*
 * Holds the face's configuration as one accumulating DataMap and reads typed values from it.
 * update merges each incoming map, and every getter reads its key with a fixed default, so a value
 * never received falls back to that default and a key not sent again keeps its last value.
 */
package fr.beldelin.wear.watch.framework.bridge;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.framework.BaseConfig;

/**
 * The face's configuration values, read from the BaseConfig keys of the configuration item with
 * the defaults of the settings screens. Switches are stored as 0 or 1.
 */
public class BridgeConfig {

    private final Context mContext;
    /**
     * Only ever added to; keys are never removed, so clearing a setting means sending it again
     * with its default.
     */
    private final DataMap mConfig = new DataMap();

    public BridgeConfig(Context ctx) {
        mContext = ctx;
    }

    /**
     * Merges the given keys into the values kept.
     */
    public void update(DataMap config) {
        // putAll overwrites keys present in both maps and leaves the rest, so a partial update
        // changes only its own keys.
        mConfig.putAll(config);
    }

    private boolean isOn(String key, int defaultValue) {
        // Any non-zero int counts as on, so 2 gives true; the default applies only when the key is
        // absent.
        return mConfig.getInt(key, defaultValue) != 0;
    }

    // 0: no dials in ambient, 1: dials, 2: full ambient
    public int getAmbientFull() {
        return mConfig.getInt(BaseConfig.KEY_AMBIENT_FULL, 0);
    }

    public boolean getLeadingZero() {
        return isOn(BaseConfig.KEY_LEADING_ZERO, 0);
    }

    public boolean getTwelveMode() {
        return isOn(BaseConfig.KEY_TWELVE_MODE, 0);
    }

    /**
     * Battery, digital, second dots, ambient deco, brand name and needles default to on; the other
     * switches default to off.
     */
    public boolean getBatteryAmb() {
        return isOn(BaseConfig.KEY_BATTERYAMB, 1);
    }

    public boolean getHideBattW() {
        return isOn(BaseConfig.KEY_WIDGET_HIDE_BATTERY_W, 0);
    }

    public boolean getDigitalAmb() {
        return isOn(BaseConfig.KEY_DIGITALAMB, 1);
    }

    public boolean getForcedUsDate() {
        return isOn(BaseConfig.KEY_FORCED_US_DATE, 0);
    }

    // 0 = none, n = entry n - 1 of R.array.timezones
    public int getSecondTimezone() {
        return mConfig.getInt(BaseConfig.KEY_TIMEZONE, 0);
    }

    public boolean getDisplaySecondDots() {
        return isOn(BaseConfig.KEY_SECOND_DOTS, 1);
    }

    public boolean getAmbientDeco() {
        return isOn(BaseConfig.KEY_AMBIENT_DECO, 1);
    }

    public boolean getBrandName() {
        return isOn(BaseConfig.KEY_BRAND_NAME, 1);
    }

    public boolean getShortcutHide() {
        return isOn(BaseConfig.KEY_SHORTCUT_HIDE, 0);
    }

    public boolean getLockerActivated() {
        return isOn(BaseConfig.KEY_LOCKER, 0);
    }

    public boolean getNeedles() {
        return isOn(BaseConfig.KEY_NEEDLES, 1);
    }

    public boolean getNeedlesAmb() {
        return isOn(BaseConfig.KEY_NEEDLESAMB, 1);
    }

    /**
     * The colours of the digital screen, which the pages opened from a widget take.
     */
    public int getDigitBgColor() {
        // These keys are literal strings; the defaults come from the common colour resources and
        // are read on every call.
        return mConfig.getInt("DIGIT_BG_COLOR", mContext.getResources().getColor(R.color.grey100_color_needle));
    }

    public int getDigitTextColor() {
        return mConfig.getInt("DIGIT_TEXT_COLOR", mContext.getResources().getColor(R.color.grey900_color_watch_background));
    }

    public String getWfName() {
        // Falls back to the app's face name string when no driver name was received.
        return mConfig.getString(BaseConfig.KEY_DRIVER_NAME, mContext.getString(R.string.app_name_wf));
    }
}
