/*
 * Runs car-owner verification end to end against the server object from ServerCalls.start(). A
 * signed-in user opens DriverIdVerifyActivity, and each licence slot is filled by answering its
 * CaptureActivity request with a JPEG written to the cache dir. The next button then uploads both
 * photos, and the server's reply opens LicenseEditActivity, whose intent must carry image urls
 * under the base url. next() checks that each expected screen was started and builds it from the
 * recorded intent. A second test checks that the next button uploads nothing and starts nothing
 * without photos.
 */
package com.zaltatro.mobile.license.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zaltatro.mobile.activity.CaptureActivity;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.license.model.LicenseResult;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandIn;

/** The car-owner verification against the server stand-in: both licence photos, their upload, the form. */
@RunWith(RobolectricTestRunner.class)
public class LicenseFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes this intent from the queue. Building from the same intent
        // passes its extras to the screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A photo as CaptureActivity leaves it: a JPEG file whose path comes back as pic_type 2. */
    private String photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 320 by 200 at quality 90. Each slot later reads the width 320 back from its decoded
            // image.
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void ownerPhotographsBothLicencesAndGetsTheFormToCheck() throws Exception {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000002"));
        UserSettings.setCarLicenseStatus(0);
        DriverIdVerifyActivity.start(app); // what license_verify_page does for status 0
        DriverIdVerifyActivity verify = next(DriverIdVerifyActivity.class);

        // Driving slot first, then vehicle slot. The click goes to each image's parent view.
        for (android.widget.ImageView shot : new android.widget.ImageView[]{verify.jiashiImage, verify.xingshiImage}) {
            // Taken before the click, so the wait can tell when the photo has replaced it.
            android.graphics.drawable.Drawable placeholder = shot.getDrawable();
            ((android.view.View) shot.getParent()).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(verify).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
            // The capture screen must be asked with capture_from 3.
            assertEquals(3, capture.intent.getIntExtra("capture_from", 0));
            shadowOf(verify).receiveResult(capture.intent, Activity.RESULT_OK,
                    new Intent().putExtra("pic_type", 2).putExtra("bitmap_path", photo("shot" + capture.requestCode)));
            // The image may be set after the result returns, so the wait lasts until the drawable
            // changes.
            until(() -> shot.getDrawable() != placeholder);
            assertEquals(320, ((android.graphics.drawable.BitmapDrawable) shot.getDrawable()).getBitmap().getWidth());
        }
        // Cleared so the only start seen after the click is the one the server's answer triggers.
        shadowOf(app).clearNextStartedActivities();
        verify.nextButton.performClick();
        // Both photos go up as data URIs (a few seconds here); the server's answer opens the form.
        for (int i = 0; i < 4 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            until(() -> shadowOf(app).peekNextStartedActivity() != null);
        }
        // The stored photo must keep its data-URI prefix.
        assertTrue(server.user("10002").get("vehicleLicensePhoto").getAsString().startsWith("data:image/jpg;base64,"));
        LicenseEditActivity form = next(LicenseEditActivity.class);
        LicenseResult uploaded = (LicenseResult) form.getIntent().getSerializableExtra(LicenseEditActivity.EXTRA_LICENSE_RESULT);
        // The form's urls are the base url plus the user id and a fixed file name for each
        // licence.
        assertEquals(com.zaltatro.mobile.api.UrlConfig.getBaseUrl() + "license/10002/driving.jpg", uploaded.drivingLicenseInfo.imgUrl);
        assertEquals(com.zaltatro.mobile.api.UrlConfig.getBaseUrl() + "license/10002/vehicle.jpg", uploaded.vehicleLicenseInfo.imgUrl);
        // Reached through the flow, the form stops at the same first rule as when opened directly:
        // no car model chosen.
        assertEquals("请选择车型", submit(form));
    }

    @Test
    public void nextWithoutBothPhotosUploadsNothing() throws Exception {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000002"));
        DriverIdVerifyActivity.start(app);
        DriverIdVerifyActivity verify = next(DriverIdVerifyActivity.class);
        verify.nextButton.performClick();
        // Lets pending calls finish, so the absence of a start and an upload is checked after any
        // work has run.
        ServerCalls.settle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(server.user("10002").has("drivingLicensePhoto"));
    }

    private static String submit(LicenseEditActivity form) {
        // Unlike the other test's helper, this one does not run the main looper after the click.
        ShadowToast.reset();
        form.submitButton.performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
