/*
 * Shared constants: message path endpoints, setting keys, integer codes for widget types and
 * shortcuts, product SKUs and a store link prefix. Widget type codes are not contiguous: WATCH is
 * 18, and 3, 5 and 14 to 17 are unused. A SparseIntArray therefore maps each type to a position in
 * the widget list, and two lookups translate between type and position in either direction.
 */
package fr.beldelin.wear.watch.framework;

import android.util.SparseIntArray;

public class BaseConfig {
    //path types
    public static final String BASE_PATH_WITH_FEATURE = "/watch_face_config/thema";
    /**
     * Each endpoint is a single path segment starting with a slash; all but WATCH_BATTERY and
     * PERMISSION carry PHONE in the constant name.
     */
    public static final String PATH_ENDPOINT_PHONE_STEPS = "/phonestepscount";
    public static final String PATH_ENDPOINT_PHONE_BATTERY = "/phonebattery";
    public static final String PATH_ENDPOINT_PHONE_GMAIL = "/phonegmail";
    public static final String PATH_ENDPOINT_PHONE_WEATHER = "/phoneweather";
    public static final String PATH_ENDPOINT_PHONE_CALORIES = "/phonecalories";
    public static final String PATH_ENDPOINT_PHONE_DISTANCE = "/phonedistance";
    public static final String PATH_ENDPOINT_PHONE_GO_PREMIUM = "/watchfacepremium";
    public static final String PATH_ENDPOINT_WATCH_BATTERY = "/watchbattery";
    public static final String PATH_ENDPOINT_PHONE_END_UPDATE = "/watchfaceend";
    public static final String PATH_ENDPOINT_PERMISSION = "/permission";

    /**
     * Setting keys: as in WatchFaceConfig, each string is its constant's name without the KEY_
     * prefix, so a renamed constant keeps its stored meaning only if the string stays.
     */
    public static final String KEY_WEATHER_REFRESH = "WEATHER_REFRESH";
    public static final String KEY_HEART_REFRESH = "HEART_REFRESH";
    public static final String KEY_SCREEN_ON_DURATION = "SCREEN_ON_DURATION";
    public static final String KEY_AMBIENT_FULL = "AMBIENT_FULL";
    public static final String KEY_AMBIENT_HIDDEN_CARD = "AMBIENT_HIDDEN_CARD";
    public static final String KEY_AMBIENT_LUMINOSITY = "AMBIENT_LUMINOSITY";
    public static final String KEY_AMBIENT_DECO = "AMBIENT_DECO";

    public static final String KEY_TIMEZONE = "TIMEZONE";

    public static final String KEY_WIDGET_HIDE_BATTERY_M = "WIDGET_HIDE_BATTERY_M";
    public static final String KEY_WIDGET_HIDE_BATTERY_W = "WIDGET_HIDE_BATTERY_W";
    public static final String KEY_BATT_MOBILE = "BATT_MOBILE";
    public static final String KEY_BATT_WATCH = "BATT_WATCH";
    public static final String KEY_BATTERYAMB = "BATTERYAMB";

    public static final String KEY_TRANSLUCENT_CARD = "TRANSLUCENT_CARD";

    public static final String KEY_WIDGET_COMPLICATION_HIDE = "WIDGET_COMPLICATION_HIDE";
    public static final String KEY_WIDGET_COMPLICATION_TINT = "WIDGET_COMPLICATION_TINT";

    public static final String KEY_INTERACTIV_MODE = "INTERACTIV_MODE";

    public static final String KEY_VIBRATE = "VIBRATE";

    public static final String KEY_VIBRATE_FROM = "VIBRATE_FROM";
    public static final String KEY_VIBRATE_TO = "VIBRATE_TO";
    public static final String KEY_VIBRATE_BLUETOOTH = "VIBRATE_BLUETOOTH";

    public static final String KEY_BRAND_NAME = "BRAND_NAME";
    public static final String KEY_DRIVER_NAME = "DRIVER_NAME";

    public static final String KEY_TWELVE_MODE = "TWELVE_MODE";
    public static final String KEY_LEFTY = "LEFTY";
    public static final String KEY_LOCKER = "LOCKER";
    public static final String KEY_LEADING_ZERO = "LEADING_ZERO";
    public static final String KEY_NEEDLES = "NEEDLES";
    public static final String KEY_DATEAMB = "DATEAMB";
    public static final String KEY_NEEDLESAMB = "NEEDLESAMB";
    public static final String KEY_DIGITALAMB = "DIGITALAMB";

    public static final String KEY_BIG_CARD = "BIG_CARD";
    public static final String KEY_SMALL_DATE = "SMALL_DATE";
    public static final String KEY_FORCED_US_DATE = "FORCED_US_DATE";
    public static final String KEY_EUROPEAN_DATE = "EUROPEAN_DATE";
    public static final String KEY_WEATHER_UNIT = "WEATHER_UNIT";
    public static final String KEY_DISTANCE_UNIT = "DISTANCE_UNIT";

    public static final String KEY_TOUCH_AREAS = "TOUCH_AREAS";
    public static final String KEY_SHORTCUT_HIDE = "SHORTCUT_HIDE";
    public static final String KEY_SECOND_DOTS = "SECOND_DOTS";

    public static final String KEY_HIDE_SECONDS = "HIDE_SECONDS";
    public static final String KEY_WEEK_ISO = "WEEK_ISO";

    public static final String KEY_SMOOTH_ANIM = "SMOOTH_ANIM";
    public static final String KEY_BURNPROTECT = "BURNPROTECT";
    public static final String KEY_AMBIENT_KEEP = "AMBIENT_KEEP";

    public static final String KEY_CHECK_WATCH_SDK = "CHECK_WATCH_SDK";

    //widgets
    public static final int WIDGET_TYPE_WEATHER = 0;
    /**
     * Type codes are identifiers, not list positions; the order shown in the widget list comes
     * from WIDGET_WRAPPER alone.
     */
    public static final int WIDGET_TYPE_MOBILE = 1;
    public static final int WIDGET_TYPE_RUNNER = 2;
    /**
     * Out of sequence at 18, so only the wrapper map gives it a list position, which is 4.
     */
    public static final int WIDGET_TYPE_WATCH = 18;
    public static final int WIDGET_TYPE_GMAIL = 4;
    public static final int WIDGET_TYPE_HEART = 6;
    /**
     * NONE is code 7 but list position 0, and it is what both lookups below fall back to.
     */
    public static final int WIDGET_TYPE_NONE = 7;
    public static final int WIDGET_TYPE_COMPLICATION = 8;
    public static final int WIDGET_TYPE_CALORIES = 9;
    public static final int WIDGET_TYPE_DISTANCE = 10;
    public static final int WIDGET_TYPE_WEEK_OF_YEAR = 11;
    public static final int WIDGET_TYPE_COFFEE = 12;
    public static final int WIDGET_TYPE_WATER = 13;

    //shortcuts
    public static final int SHORTCUT_FLASHLIGHT = 0;
    /**
     * Shortcut codes run without gaps from 0 to 11, with CUSTOM at 10 and NONE last at 11.
     */
    public static final int SHORTCUT_SETTINGS = 1;
    public static final int SHORTCUT_TRANSLATE = 2;
    public static final int SHORTCUT_DESKCLOCK = 3;
    public static final int SHORTCUT_TIMER = 4;
    public static final int SHORTCUT_MAPS = 5;
    public static final int SHORTCUT_AGENDA = 6;
    public static final int SHORTCUT_GPLAY = 7;
    public static final int SHORTCUT_STOPWATCH = 8;
    public static final int SHORTCUT_FINDMYPHONE = 9;
    public static final int SHORTCUT_CUSTOM = 10;
    public static final int SHORTCUT_NONE = 11;

    //products
    public static final String SKU_CANDY = "sku_candy";
    /**
     * Each product appears twice: once as sku_ plus a name, and once with a w after the
     * underscore.
     */
    public static final String SKU_CHEESE = "sku_cheese";
    public static final String SKU_BEER = "sku_beer";
    public static final String SKU_WINE = "sku_wine";
    public static final String SKU_WCANDY = "sku_wcandy";
    public static final String SKU_WCHEESE = "sku_wcheese";
    public static final String SKU_WBEER = "sku_wbeer";
    public static final String SKU_WWINE = "sku_wwine";

    //widget type -> position in the widget list
    private final static SparseIntArray WIDGET_WRAPPER = new SparseIntArray();
    static {
        // Positions 0 to 12 are each used exactly once. That keeps the reverse lookup in
        // getWrappedWidget one-to-one: a repeated position would hide all but one of its types.
        WIDGET_WRAPPER.put(WIDGET_TYPE_NONE, 0);
        WIDGET_WRAPPER.put(WIDGET_TYPE_COMPLICATION, 1);
        WIDGET_WRAPPER.put(WIDGET_TYPE_WEATHER, 2);
        WIDGET_WRAPPER.put(WIDGET_TYPE_MOBILE, 3);
        WIDGET_WRAPPER.put(WIDGET_TYPE_WATCH, 4);
        WIDGET_WRAPPER.put(WIDGET_TYPE_RUNNER, 5);
        WIDGET_WRAPPER.put(WIDGET_TYPE_CALORIES, 6);
        WIDGET_WRAPPER.put(WIDGET_TYPE_DISTANCE, 7);
        WIDGET_WRAPPER.put(WIDGET_TYPE_GMAIL, 8);
        WIDGET_WRAPPER.put(WIDGET_TYPE_HEART, 9);
        WIDGET_WRAPPER.put(WIDGET_TYPE_WEEK_OF_YEAR, 10);
        WIDGET_WRAPPER.put(WIDGET_TYPE_COFFEE, 11);
        WIDGET_WRAPPER.put(WIDGET_TYPE_WATER, 12);
    }

    /**
     * Reverse lookup from a list position to a widget type. Example: position 4 finds the entry
     * for WIDGET_TYPE_WATCH and returns 18; position 0 returns NONE (7).
     */
    public static int getWrappedWidget(int position) {
        // indexOfValue scans the values one by one, so cost grows with the number of entries. It
        // gives -1 when no entry holds this position.
        int index = WIDGET_WRAPPER.indexOfValue(position);
        // keyAt reads the type code stored at the found slot. Any unmatched position, such as 13
        // or -1, yields WIDGET_TYPE_NONE (7).
        return (index == -1)?WIDGET_TYPE_NONE: WIDGET_WRAPPER.keyAt(index);
    }
    /**
     * Takes a widget type and returns its list position.
     * WIDGET_TYPE_WATCH (18) gives 4. An unmapped type such as 3 gives 0, which is the position of
     * NONE.
     */
    public static int getWidgetIndex(int widgetType) {
        // With getWrappedWidget this gives a round trip: every mapped type comes back unchanged.
        // An unmapped type comes back as NONE, since its position 0 belongs to NONE.
        return WIDGET_WRAPPER.get(widgetType);
    }
    public static int getWidgetsCount() {
        // 13 with the entries above; valid list positions run from 0 to this count minus one.
        return WIDGET_WRAPPER.size();
    }

    /**
     * Ends with a dot: an app-specific suffix must be appended to form a complete store link.
     */
    public static final String PLAY_STORE_APP_URI = "market://details?id=fr.beldelin.wear.watch.";

}
