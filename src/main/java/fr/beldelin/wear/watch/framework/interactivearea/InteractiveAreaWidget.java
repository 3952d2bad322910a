/*
 * Draws a widget at its area's centre. It shows the icon its type picks from widget_icons and the
 * formatter's text for its data values. When setRangeAsLine was called and the data has a range,
 * it also draws a two-layer bar. The setup calls fix sizes and offsets in reference units, which
 * display multiplies by the scale. The data object is chosen once, from the default type, and read
 * at each draw.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.R;
import fr.beldelin.wear.watch.framework.WidgetFormatter;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;

/**
 * A widget: the icon of its type, its values as text and, where the data has one, its range as a
 * line. Types 1 and 18 are the phone's and the watch's battery; type 7 is none.
 */
public class InteractiveAreaWidget extends InteractiveArea {

    public static final int TYPE_NONE = 7;

    private final BridgeData mBridgeData;
    private int mType;
    private float mRangeSize;
    private float mIconDx;
    private float mIconDy;
    private float mTextDx;
    private float mTextDy;
    private boolean mRangeAsLine;
    private float mRangeDx;
    private float mRangeDy;

    public InteractiveAreaWidget(Context context, IInteractiveAreaUser iInteractiveAreaUser, String tag, int defaultType, PathGiver config) {
        super(context, tag);
        mType = defaultType;
        // Only default types 1 and 18 get a BridgeBattery, and the choice is fixed here. A later
        // setType keeps this object, so code that casts getBridgeData to BridgeBattery depends on
        // the default type.
        mBridgeData = (defaultType == 1 || defaultType == 18) ? new BridgeBattery() : new BridgeData();
    }

    public void setAreaParameters(float x, float y, float scale, float touchSize, float iconFactor, float fullPictureSize, float rangeSize) {
        setAreaParameters(x, y, scale, touchSize, iconFactor);
        // Replaces the 2 x touchSize picture size the base call set, so the drawn icon's side is
        // fullPictureSize x iconFactor x scale; for example 30 x 0.5 x 2 = 30 px. The base call
        // must come first or it would overwrite this value.
        mPictureSize = fullPictureSize;
        mRangeSize = rangeSize;
    }

    public void setIconDisplayOffset(float iconDx, float iconDy, float textDx, float textDy) {
        mIconDx = iconDx;
        mIconDy = iconDy;
        mTextDx = textDx;
        mTextDy = textDy;
    }

    public void setRangeAsLine() {
        mRangeAsLine = true;
    }

    public void setRangeLineDisplayOffset(float dx, float dy) {
        mRangeDx = dx;
        mRangeDy = dy;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isNone() {
        return mType == TYPE_NONE;
    }

    public BridgeData getBridgeData() {
        return mBridgeData;
    }

    public String getAsText(WidgetFormatter formatter) {
        // Gives "" while the data has no values yet; a type with no format shows its first value.
        return formatter.format(mType, mBridgeData.getValues());
    }

    public void display(Canvas canvas, WidgetFormatter formatter, boolean fullColor, Paint textPaint, Paint picPaint, Paint unfilledPaint, Paint filledPaint) {
        if (isNone()) {
            return;
        }
        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.widget_icons);
        drawPicture(canvas, icons.getDrawable(mType), mIconDx, mIconDy, picPaint);
        // The icons array is obtained and recycled on every draw, after its drawable has been
        // fetched.
        icons.recycle();
        canvas.drawText(getAsText(formatter), mX + mTextDx * mScale, mY + mTextDy * mScale, textPaint);

        float range = mBridgeData.getRange();
        if (mRangeAsLine && range >= 0) {
            // The bar is centred rangeDx units from the area's centre. With x 100, rangeDx 0,
            // rangeSize 40 and scale 1.5, it runs from 70 to 130.
            float left = mX + (mRangeDx - mRangeSize / 2f) * mScale;
            float y = mY + mRangeDy * mScale;
            canvas.drawLine(left, y, left + mRangeSize * mScale, y, unfilledPaint);
            // Drawn after the full-length line so the filled part lies on top; a range of 0.5 in
            // the example above fills 70 to 100.
            canvas.drawLine(left, y, left + mRangeSize * mScale * range, y, filledPaint);
        }
    }
}
