package fr.beldelin.wear.watch.frameworkmobile;

import android.app.Application;

/** What a watch face's companion app supplies to the shared mobile screens. */
public abstract class AbstractMobileApplication extends Application {

    public abstract String getWearCapability();

    public abstract Class<?> getConfigClass();

    /** A View with a (Context) constructor: the live preview of the face. */
    public abstract Class<?> getWatchFaceViewClass();

    public abstract Class<?> getWelcomeClass();

    public abstract String getOwmId();

    public abstract String getAdAppId();

    public abstract String getAdUnitId();

    public abstract String getAppName();

    public abstract String getAppNameWF();

    public abstract int getPreviewIcon();
}
