/*
 * Walks the app's screens one activity at a time, starting from the launch intent and following
 * each activity the previous one started, until none is started. Each activity that stays open is
 * drawn to a numbered PNG, then given at most one press from the queue built from the press
 * property. A press is taken off the queue only when its view exists on the current screen.
 */
package fr.beldelin.wear.watch.lights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Starts the app as Android would, on Robolectric: the manifest's launcher activity, then each
 * activity that one asks for. Each screen is saved as a PNG under target/screens/. A user's taps
 * are given as view ids, in order: -Dpress=welcome_start. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An unset property yields one empty name, which the lookup below cannot match to a view.
        ArrayDeque<String> presses = new ArrayDeque<>(Arrays.asList(System.getProperty("press", "").split(",")));
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The counter numbers the files in visit order, and it still advances for activities that
        // finish at once.
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // An activity that finishes during setup is neither drawn nor pressed, but whatever it
            // started is still followed.
            if (!activity.isFinishing()) {
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen: " + file.getAbsolutePath());
                // Peek leaves the name queued; once the queue is empty, String.valueOf turns the
                // null into the text "null".
                View pressed = activity.findViewById(context.getResources().getIdentifier(String.valueOf(presses.peek()), "id", context.getPackageName()));
                if (pressed != null) {
                    System.out.println("press: " + presses.poll());
                    pressed.performClick();
                    // Runs work the click posted to the main looper, so any activity it starts is
                    // recorded before the next lookup.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // Each call takes the recorded intent; null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}

