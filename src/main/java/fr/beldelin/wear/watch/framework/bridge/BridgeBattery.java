package fr.beldelin.wear.watch.framework.bridge;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A battery level, shown as "NN%", as a range and as a gauge picture. */
public class BridgeBattery extends BridgeData {

    private TypedArray mBitmapArray;

    public void setLevel(int percent) {
        mValues = new String[]{percent + "%"};
        mRange = percent / 100f;
    }

    /** The gauge pictures, from empty to full. */
    public void setBitmapArray(TypedArray bitmapArray) {
        mBitmapArray = bitmapArray;
    }

    /** The gauge picture of the level, or null before a level came. */
    public Bitmap getBitmapBattery() {
        if (mRange < 0) {
            return null;
        }
        int index = Math.round(mRange * (mBitmapArray.length() - 1));
        return ((BitmapDrawable) mBitmapArray.getDrawable(index)).getBitmap();
    }
}
