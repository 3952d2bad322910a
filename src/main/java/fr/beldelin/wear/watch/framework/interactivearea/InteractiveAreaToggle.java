package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;

/** An on/off area, off at first, kept in preferences under its tag. */
public class InteractiveAreaToggle extends InteractiveArea {

    public InteractiveAreaToggle(Context context, String tag) {
        super(context, tag);
    }

    public boolean get() {
        return getPreferences().getBoolean(mTag, false);
    }

    public void toggle() {
        getPreferences().edit().putBoolean(mTag, !get()).apply();
    }
}
