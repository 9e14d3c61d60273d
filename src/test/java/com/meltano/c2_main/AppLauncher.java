/*
 * Robolectric test that walks the app from launch, following each activity it starts. launch boots
 * the backend, starts the launcher activity, accepts a first-run dialog if one shows, and then
 * keeps starting whatever activity was requested until none comes. start brings each activity to a
 * visible state, runs pending main-thread work, saves a PNG of the screen with any dialog drawn on
 * top, and prints the URL its web view loaded, found by describe. waitForStart advances the main
 * looper in step with real time, so work coming back from network threads is delivered.
 */
package com.meltano.c2_main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meltano.backend.C2Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command (skipped by mvn test): mvn -q -B test -Dtest=AppLauncher
 * Starts the backend stand-in, then runs the app as Android would: the manifest's application, the
 * launcher activity, then each activity the app starts. Prints the screen showing and writes a PNG
 * of it to target/screenshots: the first run (privacy dialog), then after agreeing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Counts saved screenshots, giving each PNG a two-digit prefix that keeps files in order, such
     * as 01-, 02-.
     */
    private int shots;

    @Test
    public void launch() throws Exception {
        // The backend must be up before the first activity starts, because the app may call it at
        // once.
        System.out.println("Backend: " + C2Backend.ensureStarted());
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry, so the test starts the same activity a user would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        // The most recently shown dialog is checked after the first screen, which is where a
        // first-run dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("Agreeing; the system grants the permissions asked for");
            // Permissions are granted before the click, so anything the agree button requests is
            // already allowed.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Each activity that is started is itself started in turn, and the loop ends once nothing
        // new starts within the wait.
        for (Intent next; (next = waitForStart(app)) != null; ) {
            activity = start(next);
        }
        System.out.println("Showing at the end: " + activity.getClass().getName());
    }

    /**
     * Polls in real time (the HTTP calls run on their own threads) while the main looper's clock
     * moves along with it; null once nothing has been started for 5 s.
     */
    private Intent waitForStart(Application app) throws InterruptedException {
        // 100 rounds of 50 ms idle plus 50 ms sleep give roughly the 5 s window.
        for (int i = 0; i < 100; i++) {
            // Moves the main looper's clock forward by 50 ms, so delayed posts and timers fire
            // during the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // Real sleep gives background HTTP threads time to finish and post back.
            Thread.sleep(50);
        }
        return null;
    }

    private Activity start(Intent intent) throws Exception {
        // The intent is expected to name an explicit component; its class is loaded and checked to
        // be an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, and visible attaches the window so views get a real
        // size before drawing.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Runs work posted during startup, such as dialogs or follow-up navigation, before the
        // screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        String screen = cls.getSimpleName();
        // An activity that finishes at once, for example one that only forwards to another, has no
        // screen worth saving.
        if (activity.isFinishing()) {
            System.out.println("Started " + screen + " (finished at once)");
            return activity;
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view, which at the configured w360dp-h640dp-xhdpi is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Dims the whole screen with translucent black before the dialog is drawn on top.
            canvas.drawColor(0x99000000);
            // Centers the dialog by offsetting the canvas by half the difference in width and
            // height.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Uses the AppCompat alert title view; a dialog without one gets an empty title in the
            // log.
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            screen += " with dialog \"" + (title == null ? "" : title.getText()) + "\"";
        }
        // For example, the third shot of MainActivity is written to
        // target/screenshots/03-MainActivity.png.
        File png = new File("target/screenshots", String.format("%02d-%s.png", ++shots, cls.getSimpleName()));
        png.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Showing: " + screen + describe(root) + " -> " + png.getPath());
        return activity;
    }

    /** What the screen's web view was asked to load (Robolectric draws no web content). */
    private static String describe(View view) {
        // Depth-first: a WebView with a recorded URL wins, and otherwise the first child that
        // yields text is used.
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null) {
            return ", web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
        }
        String found = "";
        // The loop stops at the first child that reports a URL, so only one web page is described
        // per screen.
        for (int i = 0; view instanceof ViewGroup && found.isEmpty() && i < ((ViewGroup) view).getChildCount(); i++) {
            found = describe(((ViewGroup) view).getChildAt(i));
        }
        // An empty result means no web view with a loaded URL was found under this view.
        return found;
    }
}
