/*
 * Reads and writes the watch face settings in the app's default shared preferences. set stores one
 * key and value from a preset string, trying an int first. Each settings getter reads a fixed key
 * with getInt and falls back on the default written in its own call when the key was never saved.
 * The face name is the only value held in memory rather than in preferences.
 */
package fr.beldelin.wear.watch.framework.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.beldelin.wear.watch.framework.PathGiver;

/**
 * The watch face settings, kept in the app's preferences under the preset keys. A getter reads
 * the key of its name and falls back on the "Default" preset's value.
 */
public class BridgeConfig implements PathGiver {

    private final SharedPreferences mPrefs;
    /**
     * Not saved anywhere: it is lost with this object and must be set again on each new instance.
     */
    private String mWfName = "";

    public BridgeConfig(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Saves one KEY=VALUE pair of a preset: numbers as ints, anything else as text. */
    public void set(String key, String value) {
        // Text that parses as an int, such as "-14273992", goes in with putInt. Anything else goes
        // in with putString, such as "LIGHTS" or a number beyond int range like "3000000000". The
        // getters here read only with getInt.
        SharedPreferences.Editor editor = mPrefs.edit();
        try {
            editor.putInt(key, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            editor.putString(key, value);
        }
        // apply writes to disk later, but the in-memory preferences change at once, so a getter
        // called right after set already sees the new value.
        editor.apply();
    }

    private boolean isOn(String key, int defaultValue) {
        // Any non-zero int counts as on, so a saved 2 reads as true just like 1.
        return mPrefs.getInt(key, defaultValue) != 0;
    }

    public String getWfName() {
        return mWfName;
    }

    public void setWfName(String wfName) {
        mWfName = wfName;
    }

    public int getAmbientFull() {
        // 0 when never saved; the painter tests also save levels 1 and 2.
        return mPrefs.getInt("AMBIENT_FULL", 0);
    }

    /** 1-based index into the timezones array; 0 is off. */
    public int getSecondTimezone() {
        return mPrefs.getInt("TIMEZONE", 0);
    }

    public int getSmoothAnim() {
        return mPrefs.getInt("SMOOTH_ANIM", 0);
    }

    public boolean getLeadingZero() {
        return isOn("LEADING_ZERO", 0);
    }

    public boolean getDigitalAmb() {
        // Getters with a default of 1, like this one, report the option as on until a 0 is saved.
        return isOn("DIGITALAMB", 1);
    }

    public boolean getTwelveMode() {
        return isOn("TWELVE_MODE", 0);
    }

    public boolean getDateAmb() {
        return isOn("DATEAMB", 1);
    }

    public boolean getSmallDate() {
        return isOn("SMALL_DATE", 0);
    }

    public boolean getForcedUsDate() {
        return isOn("FORCED_US_DATE", 0);
    }

    public boolean getEuropeanDate() {
        return isOn("EUROPEAN_DATE", 0);
    }

    public boolean getDisplaySecondDots() {
        return isOn("SECOND_DOTS", 1);
    }

    public boolean getShortcutHide() {
        return isOn("SHORTCUT_HIDE", 0);
    }

    public boolean getAmbientDeco() {
        return isOn("AMBIENT_DECO", 1);
    }

    public boolean getLockerActivated() {
        return isOn("LOCKER", 0);
    }

    public boolean getNeedles() {
        return isOn("NEEDLES", 1);
    }

    public boolean getNeedlesAmb() {
        return isOn("NEEDLESAMB", 1);
    }

    public boolean getBatteryAmb() {
        return isOn("BATTERYAMB", 1);
    }

    public boolean getHideBattW() {
        return isOn("WIDGET_HIDE_BATTERY_W", 0);
    }

    public boolean getHideBattM() {
        return isOn("WIDGET_HIDE_BATTERY_M", 0);
    }

    public boolean getBrandName() {
        return isOn("BRAND_NAME", 1);
    }
}
