package fr.beldelin.wear.watch.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a watch face painter: holds the surface, the mode and the settings, and hands each draw
 * to drawNow with the time set.
 */
public abstract class AbstractWatchFacePainter {

    protected final Context mContext;
    protected final BridgeConfig mConfig;
    protected final boolean mIsWidget;
    protected boolean mIsRound;
    protected boolean mLowBitAmbient;
    // When set, a round face is clipped to its dial, as the watch's screen would show it.
    protected boolean mNeedPreviewOverlay;
    protected int mAmbientColor;
    protected int mWidth;
    protected int mHeight;
    protected float mScale = 1f;
    protected final WatchTime mTime = new WatchTime();
    public final AtomicBoolean mDataReady = new AtomicBoolean(false);
    protected final WidgetFormatter mWidgetFormatter = new WidgetFormatter();

    private boolean mInAmbientMode;

    public AbstractWatchFacePainter(Context context, BridgeConfig config, boolean isWidget) {
        mContext = context;
        mConfig = config;
        mIsWidget = isWidget;
    }

    protected abstract float getScale();

    public abstract void changeSurface();

    public abstract void updateForAmbientMode(boolean inAmbientMode);

    protected abstract void drawNow(Canvas canvas);

    public abstract void needGenerateBackgroundAmbient();

    public abstract void needGenerateBackgroundInteractive();

    public void setSurface(int width, int height) {
        mWidth = width;
        mHeight = height;
        mScale = getScale();
        changeSurface();
        needGenerateBackgroundAmbient();
        needGenerateBackgroundInteractive();
    }

    public void setRound(boolean isRound) {
        mIsRound = isRound;
    }

    public void setAmbientMode(boolean inAmbientMode, boolean lowBitAmbient) {
        mInAmbientMode = inAmbientMode;
        mLowBitAmbient = lowBitAmbient;
        updateForAmbientMode(inAmbientMode);
    }

    public boolean isInAmbientMode() {
        return mInAmbientMode;
    }

    /** Returns false: no key is left for the base painter to handle. */
    public boolean updateUiForKey(IInteractiveAreaUser iInteractiveAreaUser, String key, int value) {
        return false;
    }

    public void draw(Canvas canvas, long millis) {
        mTime.set(millis);
        canvas.save();
        if (mNeedPreviewOverlay && mIsRound) {
            Path dial = new Path();
            dial.addCircle(mWidth / 2f, mHeight / 2f, Math.min(mWidth, mHeight) / 2f, Path.Direction.CW);
            canvas.clipPath(dial);
        }
        drawNow(canvas);
        canvas.restore();
    }
}
