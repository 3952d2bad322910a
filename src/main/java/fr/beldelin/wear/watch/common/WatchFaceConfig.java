/*
 * Holds shared string constants: the keys for the watch face's colors, its widget and shortcut
 * slots and its background settings, plus a public key stored as three separate strings.
 */
package fr.beldelin.wear.watch.common;

/**
 * Each key's value is its constant name without the KEY_ prefix; for example, KEY_BG_COLOR holds
 * "BG_COLOR".
 */
public class WatchFaceConfig {

    public static final String KEY_ELEMENTS_COLOR = "ELEMENTS_COLOR";
    public static final String KEY_NEEDLES_COLOR = "NEEDLES_COLOR";
    public static final String KEY_DIGIT_TEXT_COLOR = "DIGIT_TEXT_COLOR";
    public static final String KEY_BG_COLOR = "BG_COLOR";

    public static final String KEY_WIDGETS_COLOR = "WIDGETS_COLOR";
    public static final String KEY_WIDGET_LEFT = "WIDGET_LEFT";
    public static final String KEY_WIDGET_RIGHT = "WIDGET_RIGHT";
    public static final String KEY_WIDGET_CENTER = "WIDGET_CENTER";

    /**
     * The four shortcut keys share the SHORTCUT_ prefix; TLEFT, TRIGHT, BLEFT and BRIGHT are used
     * as they stand.
     */
    public static final String KEY_SHORTCUT_TLEFT = "SHORTCUT_TLEFT";
    public static final String KEY_SHORTCUT_TRIGHT = "SHORTCUT_TRIGHT";
    public static final String KEY_SHORTCUT_BLEFT = "SHORTCUT_BLEFT";
    public static final String KEY_SHORTCUT_BRIGHT = "SHORTCUT_BRIGHT";

    public static final String KEY_BG_BLEND_COLOR = "BG_BLEND_COLOR";

    /**
     * The three background keys share the BACKGROUND_ prefix, with SW, COL and IDX as suffixes.
     */
    public static final String KEY_BACKGROUND_SW = "BACKGROUND_SW";
    public static final String KEY_BACKGROUND_COL = "BACKGROUND_COL";
    public static final String KEY_BACKGROUND_IDX = "BACKGROUND_IDX";


    // Public key, split in three parts
    public static String base64EncodedPublicKey1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAifSLHTS+ZG7H9u/n+D5SQgJ6QoOfs1o5Tyy6Z12b9bY7VtRz8gpdsxiW32CCvAvUHTwL6F/wXxljmf8gE+ERmKles27+mXNhLo2tz3O57XnVUF7T4ZKmbhE/aw";
    /**
     * These key parts are static but not final, unlike the key constants above, so any code can
     * reassign them at run time.
     */
    public static String base64EncodedPublicKey2 = "eVnkzLLE0IYm6+LeWTgVMDYop32XdbSayJlSZNwmHjyM5gordfckVEnoC3BOVy1Tl/HpbJ6/RU7g5ATw5YRmL4OBlGowvyEW3zcMstMjtDJXJXBoe96IWfjrQm0VFZf8VjUU+36RIkKX+zSdr";
    public static String base64EncodedPublicKey3 = "MXu18PBIcDDg2V6q8OzhJVY9hwlgZGyJzb9ll1DsrZ7ijeQko4F8W/EmrMwXbbs6ZwbSRA88xSwIDAQAB";
}
