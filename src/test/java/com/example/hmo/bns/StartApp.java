/*
 * Boots the app under Robolectric against a local StandInServer and saves a PNG of one screen. The
 * server's URL goes into the "bns.server" system property before any activity starts. AsyncTasks
 * are made to run on the calling thread, so the launcher and an optional named activity finish
 * their loading during setup. The finally block clears the property and stops the server even when
 * launching or drawing fails, so later tests in the same JVM never see an old address.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.hmo.bns.presentation.interest.InterestsActivity;
import com.example.hmo.bns.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start command: `mvn -q test -Dtest=StartApp [-Dactivity=NAME]`. Starts the stand-in server,
 * points "bns.server" at it, launches the launcher (or the activity NAME, a class name or one
 * relative to the app package such as .DashboardActivity, opened over the launcher) and saves
 * what its screen shows as target/SIMPLENAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        System.setProperty("bns.server", server.url());
        // With Runnable::run as the executor, each AsyncTask runs at once on the calling thread
        // instead of being queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // The launcher starts first, as in the app: it opens the local database that the
            // screens after it use. A named screen then opens over it.
            Activity activity = Robolectric.buildActivity(InterestsActivity.class).setup().get();
            String name = System.getProperty("activity");
            if (name != null) {
                // A leading dot adds the app package, so ".DashboardActivity" becomes
                // "com.example.hmo.bns.DashboardActivity". An unknown name throws
                // ClassNotFoundException, and a class that is not an Activity makes asSubclass
                // throw ClassCastException.
                Class<? extends Activity> named = Class.forName(name.startsWith(".") ? "com.example.hmo.bns" + name : name)
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(named).setup().get();
            }
            // The screen that is named and saved is whichever activity was built last: the named
            // one if given, otherwise the launcher.
            Class<?> screen = activity.getClass();
            // Runs the main looper's pending work so layout has finished; Bitmap.createBitmap
            // rejects a zero width or height.
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            // The @Config qualifiers set a 360x640 dp screen at xhdpi, which is density 2, so a
            // full-screen decor gives 720x1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target", screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + screen.getName() + " saved to " + png.getAbsolutePath());
            assertTrue(png.length() > 0);
        } finally {
            System.clearProperty("bns.server");
            server.stop();
        }
    }
}
