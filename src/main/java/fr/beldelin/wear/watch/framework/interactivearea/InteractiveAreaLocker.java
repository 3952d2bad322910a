package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.beldelin.wear.watch.framework.R;

/** A lock, on when locked, drawn as a locked or an unlocked picture. */
public class InteractiveAreaLocker extends InteractiveAreaToggle {

    public InteractiveAreaLocker(Context context, String tag) {
        super(context, tag);
    }

    public void display(Canvas canvas, Paint paint) {
        drawPicture(canvas, mContext.getResources().getDrawable(get() ? R.drawable.lock_locked : R.drawable.lock_unlocked), 0, 0, paint);
    }
}
