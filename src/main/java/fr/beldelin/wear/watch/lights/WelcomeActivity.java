/*
 * Shows the app's name and preview picture on the first start. Its button saves the flag the
 * launcher checks, opens the app's config class and closes this screen.
 */
package fr.beldelin.wear.watch.lights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;

/** Shown on the first start: the app's name and picture, and a button to the config screen. */
public class WelcomeActivity extends Activity {

    public static final String KEY_WELCOME_DONE = "WELCOME_DONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        AbstractMobileApplication app = (AbstractMobileApplication) getApplication();
        ((TextView) findViewById(R.id.welcome_name)).setText(app.getAppName());
        ((ImageView) findViewById(R.id.welcome_preview)).setImageResource(app.getPreviewIcon());
        findViewById(R.id.welcome_start).setOnClickListener(v -> {
            // Saved before leaving, so the launcher goes straight to the config screen on the next
            // start.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_WELCOME_DONE, true).apply();
            startActivity(new Intent(this, app.getConfigClass()));
            // finish drops this screen from the back stack, so pressing back does not return to
            // it.
            finish();
        });
    }
}
