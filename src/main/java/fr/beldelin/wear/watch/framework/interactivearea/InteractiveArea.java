package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

/**
 * A tappable area of the face, centred on (x, y) in pixels. Sizes are in reference units, times
 * the scale; an area with a state keeps it in preferences under its tag.
 */
public class InteractiveArea {

    protected final Context mContext;
    protected final String mTag;
    protected float mX;
    protected float mY;
    protected float mScale = 1f;
    protected float mTouchSize;
    protected float mIconFactor;
    protected float mPictureSize;

    public InteractiveArea(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    /** The touch area spans touchSize units each way; a picture is 2 x touchSize x iconFactor wide. */
    public void setAreaParameters(float x, float y, float scale, float touchSize, float iconFactor) {
        mX = x;
        mY = y;
        mScale = scale;
        mTouchSize = touchSize;
        mIconFactor = iconFactor;
        mPictureSize = 2 * touchSize;
    }

    public boolean isTapped(float x, float y) {
        float half = mTouchSize * mScale;
        return Math.abs(x - mX) <= half && Math.abs(y - mY) <= half;
    }

    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /** Draws a picture centred (dx, dy) units away from the area's centre. */
    protected void drawPicture(Canvas canvas, Drawable picture, float dx, float dy, Paint paint) {
        float half = mPictureSize * mIconFactor * mScale / 2f;
        float x = mX + dx * mScale;
        float y = mY + dy * mScale;
        canvas.drawBitmap(((BitmapDrawable) picture).getBitmap(), null, new RectF(x - half, y - half, x + half, y + half), paint);
    }
}
