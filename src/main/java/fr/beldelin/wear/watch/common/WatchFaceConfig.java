/*
 * Holds the string keys for this watch face's own settings, grouped as face and background
 * indices, hand options, three widget slots, four shortcut slots, colors and the second hand, next
 * to the shared keys in BaseConfig. Each key string is its constant's name without the KEY_
 * prefix, so the pair can be matched by eye. It also holds a public key, kept as three Base64 text
 * parts.
 */
package fr.beldelin.wear.watch.common;

/**
 * Static class holding the configuration keys
 */
public class WatchFaceConfig {


    public static final String KEY_FACE_IDX = "FACE_IDX";
    public static final String KEY_BACKGROUND_IDX = "BACKGROUND_IDX";

    public static final String KEY_HANDS = "HANDS";
    public static final String KEY_WIREFRAME_HANDS = "WIREFRAME_HANDS";
    public static final String KEY_HANDS_COLOR = "HANDS_COLOR";
    public static final String KEY_DIGITAL_SCREEN = "DIGITAL_SCREEN";

    /**
     * Three widget slot keys; one widget type is chosen per slot, each type coded by the
     * WIDGET_TYPE_ constants in BaseConfig.
     */
    public static final String KEY_WIDGET_LEFT = "WIDGET_LEFT";
    public static final String KEY_WIDGET_CENTER = "WIDGET_CENTER";
    public static final String KEY_WIDGET_RIGHT = "WIDGET_RIGHT";

    public static final String KEY_SHORTCUT_TLEFT = "SHORTCUT_TLEFT";
    public static final String KEY_SHORTCUT_BLEFT = "SHORTCUT_BLEFT";
    public static final String KEY_SHORTCUT_TRIGHT = "SHORTCUT_TRIGHT";
    public static final String KEY_SHORTCUT_BRIGHT = "SHORTCUT_BRIGHT";

    public static final String KEY_DASHED_LINE = "DASHED_LINE";

    public static final String KEY_DIGIT_TEXT_COLOR = "DIGIT_TEXT_COLOR";
    public static final String KEY_DIGIT_BG_COLOR = "DIGIT_BG_COLOR";
    public static final String KEY_BORDER_COLOR = "BORDER_COLOR";

    public static final String KEY_SECOND_HAND = "SECOND_HAND";

    // public key, split in three parts
    public static String base64EncodedPublicKey1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCA" + "QEAsXBLoA4avI8rqAarmyTmBqc/I5M2cyiSQubV3YL//Sb1H8PjPHoDhQgLvDaGF8v" + "NrYKe2uWGdgJu";
    /**
     * The three parts form the key only when joined in order: part 1, then part 2, then part 3.
     */
    public static String base64EncodedPublicKey2 = "jkTPc4b2MmNJzAFZdIbRNbAHT6m4bhNpNX7GtoiaOOKzzHUYFi8p3n" + "JMbR++stylXkPKc9Yjh4KdSQGZzHX63Vt4qMcjCTQkMMeAx9fXsCIn86QzQ9xeu3" + "6/KPU";
    /**
     * This third part holds the tail of the encoded key text.
     */
    public static String base64EncodedPublicKey3 = "D8QUieJmIIB1YqYox33cHCNl7GdI15em6LrYRX7TNvOHMI1qUtAp" + "NmuvTnr7LeUhp6BE1jQnd2AVsP7cDjDdTbz2w3nv4F/MhG4N5KXjSHIJCOg7G7wGSBV6" + "IiZ2wtwLGSaGY/Jxo9D2IFQIDAQAB";


}
