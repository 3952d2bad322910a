/*
 * Checks BridgeConfig's defaults and typed saving, the battery gauge's picture at both ends, and
 * the language, length and order of the date texts from Utils. Robolectric gives each test a fresh
 * application, so the preferences start empty.
 */
package fr.beldelin.wear.watch.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void bridgeConfigFallsBackOnDefaultPresetAndKeepsTextAsText() {
        BridgeConfig config = new BridgeConfig(mContext);
        // With nothing saved, each getter returns the default written in its own call.
        assertEquals(0, config.getAmbientFull());
        assertTrue(config.getDisplaySecondDots() && config.getNeedlesAmb() && config.getBrandName());
        assertFalse(config.getLockerActivated() || config.getHideBattW() || config.getTwelveMode());

        config.set("AMBIENT_FULL", "2");
        config.set("SECOND_DOTS", "0");
        // A negative number still parses, so it is stored as an int, which the asserts below read
        // back.
        config.set("BG_COLOR", "-14273992");
        // Text that does not parse is kept as a string.
        config.set("DRIVER_NAME", "LIGHTS");
        assertEquals(2, config.getAmbientFull());
        assertFalse(config.getDisplaySecondDots());
        assertEquals(-14273992, PreferenceManager.getDefaultSharedPreferences(mContext).getInt("BG_COLOR", 0));
        assertEquals("LIGHTS", PreferenceManager.getDefaultSharedPreferences(mContext).getString("DRIVER_NAME", null));
    }

    @Test
    public void batteryGaugeRunsFromFirstPictureAtEmptyToLastAtFull() {
        TypedArray gauges = mContext.getResources().obtainTypedArray(fr.beldelin.wear.watch.common.R.array.battw_arrays);
        BridgeBattery battery = new BridgeBattery();
        battery.setBitmapArray(gauges);
        // Before setLevel the range is -1, so no picture is chosen.
        assertNull(battery.getBitmapBattery());

        // Level 0 gives index round(0 x (n - 1)) = 0 and level 100 gives n - 1; with 11 pictures,
        // level 50 would give index 5.
        battery.setLevel(0);
        assertTrue(battery.getBitmapBattery().sameAs(picture(gauges, 0)));
        battery.setLevel(100);
        assertTrue(battery.getBitmapBattery().sameAs(picture(gauges, gauges.length() - 1)));
        assertEquals(Arrays.asList("100%"), Arrays.asList(battery.getValues()));
        assertEquals(1f, battery.getRange(), 0f);
    }

    private static Bitmap picture(TypedArray pictures, int index) {
        return ((BitmapDrawable) pictures.getDrawable(index)).getBitmap();
    }

    @Test
    public void dateTextsFollowSizeOrderAndLanguage() {
        // With the default locale set to French, only the forcedUs calls give English names.
        Locale.setDefault(Locale.FRANCE);
        assertTrue(Arrays.asList(new DateFormatSymbols(Locale.US).getWeekdays()).contains(Utils.getWatchDate(false, true)));
        assertTrue(Arrays.asList(new DateFormatSymbols(Locale.US).getShortWeekdays()).contains(Utils.getWatchDate(true, true)));
        assertTrue(Arrays.asList(new DateFormatSymbols(Locale.FRANCE).getWeekdays()).contains(Utils.getWatchDate(false, false)));
        // Full US order: a capitalised month name, a space, then the day's digits.
        assertTrue(Utils.getWatchMonth(false, false, true).matches("[A-Z][a-z]+ \\d+"));
        // European short order: the day's digits, a space, then a three-letter month.
        assertTrue(Utils.getWatchMonth(true, true, true).matches("\\d+ [A-Z][a-z]{2}"));
    }
}
