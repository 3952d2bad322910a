/*
 * Opens the app. Until the welcome flag is saved, it starts the app's welcome class and closes.
 * After that, it shows the config layout and adds an instance of the app's preview view class to
 * the preview container.
 */
package fr.beldelin.wear.watch.lights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/** The launcher: the welcome screen on the first start, then the preview above the presets. */
public class WatchFaceCompanionConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(WelcomeActivity.KEY_WELCOME_DONE, false)) {
            startActivity(new Intent(this, app.getWelcomeClass()));
            // finish and return keep this screen off the back stack and stop the layout from being
            // built.
            finish();
            return;
        }
        setContentView(R.layout.activity_config);
        try {
            // getConstructor finds only a public (Context) constructor. A missing constructor, or
            // one that throws, surfaces as the IllegalStateException below.
            View preview = (View) app.getWatchFaceViewClass().getConstructor(Context.class).newInstance(this);
            ((ViewGroup) findViewById(R.id.preview)).addView(preview);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
