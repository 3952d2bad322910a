/*
 * Draws a shortcut's label along a caller's path, taken from the shortcut_labels string array at
 * the index given by the type set at construction or by setType.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.beldelin.wear.watch.framework.R;

/** A shortcut, shown as the label of its type; type 0 is no shortcut. */
public class InteractiveAreaShortcut extends InteractiveArea {

    private int mType;

    public InteractiveAreaShortcut(Context context, String tag, String valueKey, int defaultType) {
        super(context, tag);
        mType = defaultType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void displayAsTextOnPath(Canvas canvas, Path path, float hOffset, float vOffset, Paint paint) {
        // Type 0 draws nothing; any other type must be a valid index into shortcut_labels.
        if (mType != 0) {
            String label = mContext.getResources().getStringArray(R.array.shortcut_labels)[mType];
            // hOffset is the distance along the path and vOffset the distance off it, as
            // drawTextOnPath takes them.
            canvas.drawTextOnPath(label, path, hOffset, vOffset, paint);
        }
    }
}
