/*
 * Drives the app from the launcher the way its class comment lays out, keeping a single
 * controller, top, as the current screen. For each launch, up to eight steps each idle 4 s of
 * looper time, dump and draw the screen, and then do one of four things: tap a "同意" button, launch
 * an activity the app started, tear down a top that is finishing, or stop when nothing changed.
 * launch follows the system's order for switching activities. The shot counter runs across both
 * starts, so the image names sort in the order they were taken.
 */
package com.zaltatro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandIn;

/**
 * The start command (README, "Start the app"): Robolectric is the host. It creates the
 * Application named in the manifest, then starts the manifest's launcher activity twice, the way a
 * phone's launcher would, and plays the system's part: it starts each activity the app asks for,
 * lets time pass, and taps for the user "同意" on a dialog that asks for it. After each step it
 * prints what the screen shows and writes target/start/NN-name.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory, so with Maven the images land in the module's target
     * folder.
     */
    private final File out = new File("target/start");
    /**
     * Incremented before use, so the first image is numbered 01.
     */
    private int shot;
    /**
     * The screen on top, or null once the app has closed it or the run has ended.
     */
    private ActivityController<? extends Activity> top;

    /** The stand-ins of the app's server run on this machine, and the setting points the app at them. */
    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before the test creates any screens.
        StandIn.start();
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // Each start reuses the same Application, so the second start sees whatever the first one
        // stored, such as an accepted consent.
        for (int run = 1; run <= 2; run++) {
            System.out.println("== start " + run + ": the launcher");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launch);
            // The limit of eight steps ends a chain of screens that keep starting one another; the
            // loop also ends once top becomes null.
            for (int step = 0; step < 8 && top != null; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                show();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && tap(dialog.getWindow().getDecorView(), "同意")) {
                    System.out.println("== the user taps 同意");
                    // After a tap, the next step idles again before it looks for an activity the
                    // tap started.
                    continue;
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    launch(next);
                } else if (top.get().isFinishing()) {
                    top.pause().stop().destroy();
                    top = null;
                } else {
                    // No dialog to tap, nothing started and nothing finishing: the screen has
                    // settled.
                    break;
                }
            }
            // Whatever is still open is torn down, so the next start begins from the launcher with
            // no screen open.
            if (top != null) {
                System.out.println("== leaving " + top.get().getClass().getName());
                top.pause().stop().destroy();
                top = null;
            }
        }
    }

    /** Starts the activity an intent names (the app's own only) and stops the one below. */
    private void launch(Intent intent) throws ClassNotFoundException {
        // An intent without a component, which is resolved by action, is only printed and never
        // started.
        if (intent.getComponent() == null) {
            System.out.println("== not the app's: " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== starting " + cls.getName());
        // The order matches the system's: the old screen pauses, the new one is created and
        // resumed, then the old one stops and is destroyed only if it had called finish.
        ActivityController<? extends Activity> below = top;
        if (below != null) {
            below.pause();
        }
        top = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
            }
        }
    }

    private void show() throws Exception {
        System.out.println("-- screen: " + top.get().getClass().getName());
        View root = top.get().getWindow().getDecorView();
        print(root, "  ");
        png(root, top.get().getClass().getSimpleName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog: " + dialog.getClass().getName());
                View decor = dialog.getWindow().getDecorView();
                print(decor, "  ");
                png(decor, dialog.getClass().getSimpleName());
            }
        }
    }

    /** Prints each shown view: class, id name and, for a text view, its text. */
    private void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids that are not in the app's resources, so the raw number is printed instead.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText().toString().replace("\n", "\\n") + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private boolean tap(View v, String text) {
        // Only a visible view is tapped. performClick returns false when no click listener ran, so
        // the search then goes on to the remaining views.
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tap(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void png(View v, String name) throws Exception {
        // Bitmap.createBitmap rejects a width or height of 0, so views that were never laid out
        // are skipped.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The third image taken, of a SplashActivity for example, becomes 03-SplashActivity.png.
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   png " + file.getPath());
    }
}
