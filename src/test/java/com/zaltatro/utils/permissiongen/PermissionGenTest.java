package com.zaltatro.utils.permissiongen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionGenTest {

    public static class Host extends Activity {
        final List<String> calls = new ArrayList<>();

        @PermissionSuccess
        void granted(int code) {
            calls.add("success:" + code);
        }

        @PermissionRefuse
        void refused(String message, int code, List<String> denied) {
            calls.add("refuse:" + code + ":" + denied + ":" + message.trim());
        }
    }

    /**
     * A missing permission is asked of the system; a permanent denial calls the @PermissionRefuse
     * method with the text naming it, and once granted the @PermissionSuccess method runs at once.
     */
    @Test
    public void requestDenyThenGrantCallsAnnotatedMethods() {
        Host host = Robolectric.buildActivity(Host.class).create().get();
        String[] camera = {Manifest.permission.CAMERA};
        PermissionGen.with(host).permissions(camera).requestCode(7).request(host);
        assertArrayEquals(camera, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        assertTrue(host.calls.isEmpty());

        PermissionGen.onPermissionsResult(host, 7, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("refuse:7:[" + camera[0] + "]:未获取" + PermissionMessages.describe(camera[0]) + "权限",
                host.calls.get(0));

        shadowOf(host.getApplication()).grantPermissions(camera);
        PermissionGen.with(host).permissions(camera).requestCode(8).request(host);
        assertEquals("success:8", host.calls.get(1));
    }
}
