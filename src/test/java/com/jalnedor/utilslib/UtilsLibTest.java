/*
 * Robolectric tests of the utility library, each built on the shared Application from
 * RuntimeEnvironment. They check that the lifecycle manager forwards resume events and tracks
 * foreground status alongside ActivityStack. They also check that ImageCompressor scales an image
 * down on a background thread, that FileUtils.uriToPath maps a URI from the app's own FileProvider
 * back to a file path, and that CameraUtils reports 0 for a camera that is not registered.
 */
package com.jalnedor.utilslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jalnedor.utilslib.imgcompress.CompressListener;
import com.jalnedor.utilslib.imgcompress.ImageCompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsLibTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lifecycleManagerForwardsEventsAndTracksForeground() throws Exception {
        // the manager and the stack are process-wide: an earlier test's app holds them, as a new process would not
        com.zaltatro.mobile.NewProcess process = new com.zaltatro.mobile.NewProcess();
        process.start(app);
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        manager.init(app);
        final Activity[] resumed = new Activity[1];
        // Pushes every resumed activity onto ActivityStack, so the stack's top follows the most
        // recently resumed activity.
        ActivityLifecycleManager.ActivityLifecycleCallback callback = new ActivityLifecycleManager.ActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed[0] = activity;
                ActivityStack.add(activity);
            }
        };
        manager.registerCallback(callback);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // setup drives each activity to resumed, and the second is resumed last.
        assertSame(second.get(), resumed[0]);
        assertTrue(manager.isForeground());
        assertSame(second.get(), ActivityStack.getTopActivity());
        assertTrue(ActivityStack.hasActivity(Activity.class));

        // Only the top activity, the second one, is expected to finish.
        ActivityStack.finishCurrentActivity();
        assertTrue(second.get().isFinishing());
        assertFalse(first.get().isFinishing());
        first.pause().stop();
        second.pause().stop();
        // Foreground is expected to end only once both activities have stopped.
        assertFalse(manager.isForeground());
        // Unregisters the callback and empties the stack so that no later test sees these
        // activities.
        manager.unregisterCallback(callback);
        ActivityStack.remove(first.get());
        ActivityStack.remove(second.get());
        process.end();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCompressorScalesDownInTheBackground() throws Exception {
        File src = new File(app.getCacheDir(), "big.png");
        Bitmap big = Bitmap.createBitmap(4000, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(src)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        final File[] out = new File[1];
        final Throwable[] error = new Throwable[1];
        ImageCompressor.with(app).setQuality(80).setFocusAlpha(false).load(src).setCompressListener(new CompressListener() {
            public void onStart() {
            }

            public void onSuccess(File file) {
                out[0] = file;
            }

            public void onError(Throwable e) {
                error[0] = e;
            }
        }).launch();
        // Polls for up to 100 × 50 ms = 5 s, idling the main looper each time so that callbacks
        // posted to the main thread run.
        for (int i = 0; i < 100 && out[0] == null && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error[0]);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out[0].getPath(), o);
        // A 4000 × 100 source is expected to come out at 1000 × 25, a quarter on each side with
        // the aspect ratio kept.
        assertArrayEquals(new int[]{1000, 25}, new int[]{o.outWidth, o.outHeight});
        // The source is a PNG but the output is expected to be JPEG, with alpha turned off by
        // setFocusAlpha(false).
        assertTrue(out[0].getName().endsWith(".jpg"));
    }

    @Test
    public void ownProviderUriGivesTheFilesRealPath() {
        File file = new File(app.getCacheDir(), "shots/a.jpg");
        // uriToPath takes "cache" as the root, cuts root.length() + 1 = 6 characters off
        // "/cache/shots/a.jpg" to leave "/shots/a.jpg", and resolves that inside getCacheDir.
        Uri uri = Uri.parse("content://" + FileUtils.getFileProviderAuthority(app) + "/cache/shots/a.jpg");
        assertEquals(file.getAbsolutePath(), FileUtils.uriToPath(app, uri));
    }

    @Test
    public void orientationOfAMissingFrontCameraIsZero() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Only a back camera at id 0 is registered, so a front-facing lookup finds no camera.
        ShadowCamera.addCameraInfo(0, back);
        assertEquals(90, CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_BACK));
        assertEquals(0, CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT));
    }
}
