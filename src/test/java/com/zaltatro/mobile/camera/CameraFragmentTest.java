/*
 * Robolectric tests for CameraFragment hosted in a plain FragmentActivity. They check the result
 * Intent the fragment sets on its host for a gallery pick and for a shot, and how its preview
 * chooses and reopens a camera. The @Before step registers one back-facing camera as id 0, grants
 * the camera and storage permissions, and adds the fragment with commitNow, so its view exists
 * when each test starts. The private camera() helper reads the preview's camera by reflection, so
 * tests can compare camera objects from one shot to the next.
 */
package com.zaltatro.mobile.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;


import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.widget.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {
    private FragmentActivity host;
    private CameraFragment fragment;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only camera id 0 is registered, and it faces back; the front-camera test relies on no
        // front camera existing.
        ShadowCamera.addCameraInfo(0, back);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = CameraFragment.newInstance(3, "拍摄驾驶证正本", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the tasks queued on the main looper while the fragment started, so they are done
        // before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryPickGoesBackAsUri() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Request code 1000 with RESULT_OK and a data Uri is handled as a gallery pick: the host
        // gets pic_type 1, the same Uri under bitmap_uri, and is finished.
        fragment.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(picked));

        Intent result = shadowOf(host).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(1, result.getIntExtra("pic_type", 0));
        assertEquals(picked, result.getParcelableExtra("bitmap_uri"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aShotGoesBackAsTheCroppedPicturesFile() throws Exception {
        Thread.sleep(550); // taps closer than 500 ms apart are dropped
        fragment.getView().findViewById(R.id.iv_capture).performClick();
        // The shot completes later, so the test polls until the host finishes instead of asserting
        // right after the click.
        ServerCalls.until(host::isFinishing);
        Intent result = shadowOf(host).getResultIntent();
        // A shot reports pic_type 2 and a file path ending in .jpg rather than a Uri.
        assertEquals(2, result.getIntExtra("pic_type", 0));
        assertTrue(result.getStringExtra("bitmap_path").endsWith(".jpg"));
    }

    /** The camera currently held by the fragment's preview. */
    private Object camera() {
        Object preview = ReflectionHelpers.getField(fragment, "cameraPreview");
        // Returns null while the fragment holds no preview.
        return preview == null ? null : ReflectionHelpers.getField(preview, "camera");
    }

    @Test
    public void aFrontCameraThatIsMissingFallsBackToThePreviewOfCameraZero() {
        CameraPreview preview = ReflectionHelpers.getField(fragment, "cameraPreview");
        // Asks for a front camera although only the back camera at id 0 exists; the preview must
        // still end up running on camera 0.
        preview.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertTrue(shadowOf((Camera) camera()).isPreviewing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotThatCannotBeReadReopensTheCameraForAnotherShot() throws Exception {
        // The test camera delivers an empty picture, which real decoding cannot read.
        for (int shot = 0; shot < 2; shot++) {
            // Two rounds show the reopening repeats: each unreadable shot must replace the camera
            // object, compared by identity, and must leave the host running.
            Object before = camera();
            Thread.sleep(550);
            fragment.getView().findViewById(R.id.iv_capture).performClick();
            // Polls until camera() returns a different object than the one held before the click.
            ServerCalls.until(() -> camera() != before);
            assertNotSame(before, camera());
        }
        assertFalse(host.isFinishing());
    }
}
