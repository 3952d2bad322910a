/*
 * Keeps a preview of the face in step with the saved preferences. The constructor replays every
 * saved key through the change listener and then registers for later changes. It loads the phone's
 * battery level into one widget and only then marks the data ready. Each change passes int values
 * to the painter, asks for both backgrounds again and invalidates. onDraw repaints and schedules
 * the next frame a second later, and touches go to the painter's locker and toggle areas.
 */
package fr.beldelin.wear.watch.lights;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/**
 * The live preview: paints the face with the saved settings, follows their changes, repaints each
 * second and passes taps to the locker and the toggle.
 */
public class WatchFaceView extends View implements IInteractiveAreaUser, SharedPreferences.OnSharedPreferenceChangeListener {

    private final WatchFacePainter mPainter;
    private final BridgeConfig mConfig;
    private final SharedPreferences mPrefs;

    public WatchFaceView(Context context) {
        super(context);
        mConfig = new BridgeConfig(context);
        mConfig.setWfName(((AbstractMobileApplication) context.getApplicationContext()).getAppNameWF());
        mPainter = new WatchFacePainter(context, this, mConfig, mConfig, false);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Replays each saved key, so the painter starts with the stored settings before listening
        // begins.
        for (String key : mPrefs.getAll().keySet()) {
            onSharedPreferenceChanged(mPrefs, key);
        }
        mPrefs.registerOnSharedPreferenceChangeListener(this);

        // With a null receiver this only returns the last sticky battery broadcast and registers
        // nothing; the result can be null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // Integer percent: a level of 45 on a scale of 50 gives 90, and a missing level gives
            // 0.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            ((BridgeBattery) mPainter.mWBatteryMobile.getBridgeData()).setLevel(level);
        }
        mPainter.mDataReady.set(true);
    }

    /** Hands a saved number to the painter, then repaints from new backgrounds. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A removed key reads as null and text values are not Integers. Both skip the painter but
        // still rebuild and repaint.
        Object value = prefs.getAll().get(key);
        if (value instanceof Integer) {
            mPainter.updateUiForKey(this, key, (Integer) value);
        }
        mPainter.needGenerateBackgroundAmbient();
        mPainter.needGenerateBackgroundInteractive();
        invalidate();
    }

    @Override
    public void computeWatchFaceStyle() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mPainter.setSurface(w, h);
        // The preview is always drawn round; setSurface has already asked for both backgrounds
        // again.
        mPainter.setRound(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPainter.draw(canvas, System.currentTimeMillis());
        // Each draw schedules the next, so the view repaints about once a second for as long as it
        // keeps drawing.
        postInvalidateDelayed(1000);
    }

    /** With the locker on, a tap on it locks or unlocks the toggle; a tap on the toggle shows or hides the hands. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts; returning true for every event keeps the gesture coming
        // to this view up to that lift.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean locker = mConfig.getLockerActivated();
            // The locker is checked first, so a tap inside both areas only flips the locker.
            if (locker && mPainter.mLocker.isTapped(event.getX(), event.getY())) {
                mPainter.mLocker.toggle();
            } else if (mPainter.mToggle.isTapped(event.getX(), event.getY()) && !(locker && mPainter.mLocker.get())) {
                mPainter.mToggle.toggle();
            }
        }
        return true;
    }
}
