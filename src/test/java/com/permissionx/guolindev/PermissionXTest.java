/*
 * Checks that a PermissionX request reports granted and denied permissions to its callback. CAMERA
 * is granted beforehand, so the request goes through an invisible fragment for READ_CONTACTS only.
 * The callback runs when the test feeds a denial into that fragment. A second request, made after
 * READ_CONTACTS is granted, finds nothing missing and calls back at once.
 */
package com.permissionx.guolindev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionXTest {

    @Test
    public void requestReportsGrantedAndDeniedPermissions() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Slots for allGranted, granted and denied; it is an array so the lambda can write to it.
        final Object[] result = new Object[3];
        List<String> asked = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        PermissionX.init(activity).permissions(asked).request((allGranted, granted, denied) -> {
            result[0] = allGranted;
            result[1] = granted;
            result[2] = denied;
        });
        // Only the missing permission is asked for; the answer comes back through the fragment.
        InvisibleFragment fragment = (InvisibleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Still null, because the callback waits for the permission result.
        assertEquals(null, result[0]);
        // Request code 1 with READ_CONTACTS denied. The already granted CAMERA lands in granted
        // and READ_CONTACTS in denied, so allGranted is false.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse((Boolean) result[0]);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), result[1]);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), result[2]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PermissionX.init(activity).permissions(asked).request((allGranted, granted, denied) -> result[0] = allGranted);
        // With nothing left to ask for, the callback runs before request returns, with allGranted
        // true.
        assertTrue((Boolean) result[0]);
    }
}
