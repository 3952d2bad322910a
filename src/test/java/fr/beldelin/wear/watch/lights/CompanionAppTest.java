/*
 * Robolectric tests of the companion config screen: the first-run redirect through the welcome
 * screen, the preview and preset list, a picked preset written to the default shared preferences
 * and repainted, and taps on the preview that hide the hands. The helpers build the config
 * activity with the welcome step marked done, take the preview view, render it to a bitmap and
 * count pixels of one exact colour. All tests share the app's default preferences, which the code
 * both seeds and checks.
 */
package fr.beldelin.wear.watch.lights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {

    /**
     * The cast throws if the running application is not a MobileApplication.
     */
    private final MobileApplication mApp = (MobileApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);

    private Activity config() {
        // Without this flag the config activity finishes and starts the welcome screen instead, as
        // the first test shows.
        mPrefs.edit().putBoolean(WelcomeActivity.KEY_WELCOME_DONE, true).apply();
        return Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get();
    }

    private static WatchFaceView preview(Activity activity) {
        // The preview is the first child of the container; the cast fails if that child is not a
        // WatchFaceView.
        return (WatchFaceView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(0);
    }

    private static Bitmap draw(WatchFaceView view) {
        // Uses the laid-out size, so the view must already be measured; createBitmap throws on a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels of another value are not
                // counted.
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    private static void tap(WatchFaceView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down then an up at the same view-local point and time make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void firstStartGoesThroughWelcomeToConfig() {
        // The welcome flag is not set here, so the config activity finishes at once and starts the
        // welcome screen.
        Activity launcher = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent welcomeIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        assertEquals(mApp.getAppName(), ((TextView) welcome.findViewById(R.id.welcome_name)).getText().toString());
        Button start = welcome.findViewById(R.id.welcome_start);
        assertFalse(start.getText().toString().isEmpty());
        start.performClick();
        assertTrue(mPrefs.getBoolean(WelcomeActivity.KEY_WELCOME_DONE, false));
        Intent configIntent = shadowOf(welcome).getNextStartedActivity();

        // Built from the intent the welcome screen started; the flag is now set, so it stays open
        // and lays out the preview.
        Activity again = Robolectric.buildActivity(WatchFaceCompanionConfigActivity.class, configIntent).setup().get();
        assertFalse(again.isFinishing());
        assertTrue(preview(again).getWidth() > 0);
    }

    @Test
    public void configShowsThePreviewAndEveryPresetByName() {
        Activity activity = config();
        // An alpha of 255 means the preview paints an opaque pixel at its centre area.
        assertEquals(255, Color.alpha(draw(preview(activity)).getPixel(120, 120)));
        ListView list = activity.findViewById(android.R.id.list);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i));
        }
        // List equality checks order too, so reordering the presets fails this test.
        assertEquals(Arrays.asList("Default", "DarkBlue", "Cloth", "Bee", "Carbon", "Canvas", "Military"), names);
    }

    @Test
    public void pickedPresetIsSavedPaintedAndKeptAfterRestart() {
        Activity activity = config();
        // Reads the first pixel of the background drawable at index 8; the check below proves the
        // preview does not show it before a preset is picked.
        int darkBlue = ((BitmapDrawable) mApp.getResources().obtainTypedArray(fr.beldelin.wear.watch.common.R.array.bg_arrays).getDrawable(8)).getBitmap().getPixel(0, 0);
        assertNotEquals(darkBlue, draw(preview(activity)).getPixel(120, 24));

        ListView list = activity.findViewById(android.R.id.list);
        // Clicks position 1, the "DarkBlue" entry, which must store background index 8 and the
        // values checked below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(8, mPrefs.getInt("BACKGROUND_IDX", 0));
        assertEquals(-16732991, mPrefs.getInt("ELEMENTS_COLOR", 0));
        assertEquals("LIGHTS", mPrefs.getString("DRIVER_NAME", null));
        assertEquals(darkBlue, draw(preview(activity)).getPixel(120, 24));

        // A fresh config activity reads the saved preferences, so the same pixel shows the choice
        // survives a restart.
        assertEquals(darkBlue, draw(preview(config())).getPixel(120, 24));
    }

    @Test
    public void tapsOnTheToggleHideTheHandsUnlessLocked() {
        WatchFaceView view = preview(config());
        int needles = mApp.getResources().getColor(fr.beldelin.wear.watch.common.R.color.bluegrey100_color_needle);
        // More than 100 needle-coloured pixels show the hands are drawn before any tap.
        assertTrue(count(draw(view), needles) > 100);

        tap(view, 120, 96);
        assertTrue(mPrefs.getBoolean("KEY_TOGGLE", false));
        assertEquals(0, count(draw(view), needles));

        // With LOCKER set to 1, the tap at (68, 72) turns KEY_LOCKER on; the next toggle tap then
        // leaves KEY_TOGGLE true instead of turning it back off.
        mPrefs.edit().putInt("LOCKER", 1).apply();
        tap(view, 68, 72);
        assertTrue(mPrefs.getBoolean("KEY_LOCKER", false));
        tap(view, 120, 96);
        assertTrue(mPrefs.getBoolean("KEY_TOGGLE", false));
    }
}
