/*
 * Checks the PermissionRequest flow against a plain activity whose annotated methods record each
 * callback as a string. Request code 7 goes through the system request, a permanent denial with
 * its dialog and settings link, a denial reported without the dialog, and an empty interrupted
 * result. A second request with code 8, for a permission already granted, must call the success
 * method straight away. AppEnvironment receives the host's application before any request is made.
 */
package com.zaltatro.mobile.utils.permissiongen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionRequestTest {

    public static class Host extends Activity {
        final List<String> calls = new ArrayList<>();

        @PermissionSuccess
        void granted(int code) {
            calls.add("success:" + code);
        }

        @PermissionFail
        void failed(int code, List<String> denied) {
            calls.add("fail:" + code + ":" + denied);
        }
    }

    /**
     * A missing permission is asked of the system. A permanent denial shows the dialog naming it,
     * whose button opens the app's settings; without the dialog the @PermissionFail method runs;
     * once granted the @PermissionSuccess method runs at once.
     */
    @Test
    public void requestDenyThenGrantCallsAnnotatedMethods() {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        AppEnvironment.setAppContext(host.getApplication());
        String[] camera = {Manifest.permission.CAMERA};
        // Camera is not granted yet, so execute asks the system, and neither host method runs.
        PermissionRequest.with(host).permissions(camera).requestCode(7).execute();
        assertArrayEquals(camera, shadowOf(host).getLastRequestedPermission().requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The four-argument form with a denial shows the dialog instead of calling the fail
        // method; the empty calls list below confirms it.
        PermissionRequest.onRequestPermissionsResult(host, 7, camera, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ConfirmDialog puts a line break between the characters of a String content
        String text = ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString().replace("\n", "");
        // The dialog content must contain the description PermissionMessages keeps for the camera
        // permission.
        assertTrue(text, text.contains(PermissionMessages.getDescription(camera[0])));
        // The OK button starts, for a result, the application details settings page whose data URI
        // is "package:" followed by this package name.
        dialog.findViewById(R.id.txt_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + host.getPackageName(), settings.intent.getDataString());
        assertTrue(host.calls.isEmpty());

        // The five-argument form with false skips the dialog, so the fail method runs with code 7
        // and the denied permissions printed as a List.
        PermissionRequest.onRequestPermissionsResult(host, 7, camera, denied, false);
        assertEquals("fail:7:[" + camera[0] + "]", host.calls.get(0));
        // an interrupted request comes back with empty arrays and calls neither method
        PermissionRequest.onRequestPermissionsResult(host, 7, new String[0], new int[0]);
        // Still only the one call recorded from the denial above.
        assertEquals(1, host.calls.size());

        // Once the shadow application holds the grant, execute with code 8 asks the system nothing
        // and calls the success method with 8.
        shadowOf(host.getApplication()).grantPermissions(camera);
        PermissionRequest.with(host).permissions(camera).requestCode(8).execute();
        assertEquals("success:8", host.calls.get(1));
    }
}
