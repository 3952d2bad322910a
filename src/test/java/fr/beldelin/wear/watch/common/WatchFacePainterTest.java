/*
 * Draws the face onto a 600 x 600 bitmap through a canvas that records every drawText string, then
 * checks pixels at set points and the recorded texts. setUp builds the painter on one
 * BridgeConfig, marks the data ready, sets a round surface and gives the hands and the digits
 * their own colours. apply saves a setting, hands it to the painter and asks for both backgrounds
 * again, in the same order the app uses. The tests cover the round interactive face, the three
 * ambient levels, the unclipped square face, the background cache and the digital time formats.
 */
package fr.beldelin.wear.watch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Paints a 600 px face, so that the painter's reference units are pixels, at 15:05:30. */
@RunWith(RobolectricTestRunner.class)
public class WatchFacePainterTest {

    /**
     * Opaque colours used only for the hands and digits, so their pixels can be counted by exact
     * match.
     */
    private static final int NEEDLES = 0xFF00FF00;
    private static final int DIGITS = 0xFFFFFF00;

    private final IInteractiveAreaUser mUser = () -> { };
    private final List<String> mTexts = new ArrayList<>();
    private Context mContext;
    private BridgeConfig mConfig;
    private WatchFacePainter mPainter;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mConfig = new BridgeConfig(mContext);
        mPainter = new WatchFacePainter(mContext, mUser, mConfig, mConfig, false);
        mPainter.mDataReady.set(true);
        mPainter.setSurface(600, 600);
        mPainter.setRound(true);
        apply("NEEDLES_COLOR", NEEDLES);
        apply("DIGIT_TEXT_COLOR", DIGITS);
    }

    /** As the app does: the setting is saved and handed to the painter, and the caches dropped. */
    private void apply(String key, int value) {
        mConfig.set(key, String.valueOf(value));
        // Every setting the tests apply is an int, so the value goes to the painter unchanged.
        mPainter.updateUiForKey(mUser, key, value);
        mPainter.needGenerateBackgroundAmbient();
        mPainter.needGenerateBackgroundInteractive();
    }

    private Bitmap draw() {
        Calendar time = Calendar.getInstance();
        // Fixed at 15:05:30 in the default time zone, the same zone WatchTime reads.
        time.set(2026, Calendar.DECEMBER, 16, 15, 5, 30);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // Cleared so that each draw's texts are checked on their own.
        mTexts.clear();
        mPainter.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                mTexts.add(text);
                super.drawText(text, x, y, paint);
            }
        }, time.getTimeInMillis());
        return bitmap;
    }

    private int background(int index) {
        // The top-left pixel of the background picture at that index is the colour expected on the
        // face.
        return ((BitmapDrawable) mContext.getResources().obtainTypedArray(R.array.bg_arrays).getDrawable(index)).getBitmap().getPixel(0, 0);
    }

    private static int count(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int count = 0;
        // right and bottom are exclusive, so 0 to 600 covers the whole bitmap.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void interactiveRoundFaceShowsBackgroundHandsAndTime() {
        apply("BACKGROUND_IDX", 8);
        Bitmap face = draw();

        // (300, 60) lies inside the dial near its top, where the background shows.
        assertEquals(background(8), face.getPixel(300, 60));
        assertTrue(count(face, NEEDLES, 0, 0, 600, 600) > 1000);
        // The box from x 240 to 360 and y 130 to 200 is where the digital time is expected.
        assertTrue(count(face, DIGITS, 240, 130, 360, 200) > 100);
        // (5, 5) is about 417 px from the centre (300, 300), beyond the 300 px radius, so the clip
        // leaves the new bitmap's transparent pixel there.
        assertEquals(0, Color.alpha(face.getPixel(5, 5)));
        assertTrue(mTexts.containsAll(Arrays.asList("15", "05", "30")));
    }

    @Test
    public void ambientModesFollowAmbientFull() {
        mPainter.setAmbientMode(true, false);
        Bitmap plain = draw();
        assertEquals(Color.BLACK, plain.getPixel(300, 60));
        assertEquals(Color.BLACK, plain.getPixel(40, 300));
        assertEquals(Color.BLACK, plain.getPixel(187, 320));
        // Ambient mode draws the hours but not the seconds.
        assertTrue(mTexts.contains("15") && !mTexts.contains("30"));
        // No pixel takes the digit colour in ambient mode.
        assertEquals(0, count(plain, DIGITS, 0, 0, 600, 600));

        // Level 1 keeps the black background at the top but draws non-black at (40, 300) and white
        // at (187, 320), which are black at level 0.
        apply("AMBIENT_FULL", 1);
        Bitmap withWidgets = draw();
        assertEquals(Color.BLACK, withWidgets.getPixel(300, 60));
        assertNotEquals(Color.BLACK, withWidgets.getPixel(40, 300));
        assertEquals(Color.WHITE, withWidgets.getPixel(187, 320));

        apply("AMBIENT_FULL", 2);
        // Level 2 shows the background at index 1 even in ambient mode.
        assertEquals(background(1), draw().getPixel(300, 60));
    }

    @Test
    public void squareFaceIsNotClipped() {
        mPainter.setRound(false);
        // The background is asked for again so the new shape applies; the corner then holds a
        // fully opaque pixel.
        mPainter.needGenerateBackgroundInteractive();
        assertEquals(255, Color.alpha(draw().getPixel(5, 5)));
    }

    @Test
    public void changedSettingsAreDrawnOnceTheCacheIsDropped() {
        draw();
        // Handed to the painter without asking for new backgrounds.
        mPainter.updateUiForKey(mUser, "BACKGROUND_IDX", 16);
        mPainter.updateUiForKey(mUser, "ELEMENTS_COLOR", Color.BLUE);
        Bitmap cached = draw();
        // The background from the first draw, index 1, still shows, while the blue elements
        // already show at the centre.
        assertEquals(background(1), cached.getPixel(300, 60));
        assertEquals(Color.BLUE, cached.getPixel(300, 300));

        mPainter.needGenerateBackgroundInteractive();
        Bitmap fresh = draw();
        // Once the interactive background is asked for again, index 16 shows.
        assertEquals(background(16), fresh.getPixel(300, 60));
        assertEquals(Color.BLUE, fresh.getPixel(397, 397));
    }

    @Test
    public void digitalTimeFollowsTwelveModeLeadingZeroAndSecondZone() {
        draw();
        assertTrue(mTexts.containsAll(Arrays.asList("15", "05")));

        apply("TWELVE_MODE", 1);
        apply("LEADING_ZERO", 1);
        List<String> zones = Arrays.asList(mContext.getResources().getStringArray(R.array.timezones));
        // +1 because TIMEZONE is 1-based and 0 turns the second zone off.
        apply("TIMEZONE", zones.indexOf("America/New_York") + 1);
        draw();
        // 15 h in twelve-hour mode with a leading zero gives "03" and "PM".
        assertTrue(mTexts.containsAll(Arrays.asList("03", "05", "PM")));
        // The second zone is drawn as one text: a two-digit time, AM or PM, then " - NEW YO".
        assertTrue(mTexts.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d [AP]M - NEW YO")));
    }
}
