/*
 * Robolectric tests that drive the TakePhoto flow through a Host activity, whose callbacks record
 * what they receive. The camera path requests CAMERA permission first and, once permission is
 * granted, launches capture and compresses the result. A denial reports a message instead, a
 * gallery pick copies its content locally, and the image browser deletes, survives recreation and
 * downloads. Started intents are read back through ShadowActivity and their results are fed in
 * with receiveResult. Permission answers come from calling onRequestPermissionsResult directly,
 * and asynchronous callbacks are awaited by idling the main looper.
 */
package org.devio.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.darsh.multipleimageselect.activities.BrowserActivity;
import com.darsh.multipleimageselect.models.BrowserOptions;
import com.darsh.multipleimageselect.models.Image;
import com.darsh.multipleimageselect.models.OperateType;

import org.devio.takephoto.app.TakePhotoFragmentActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TakePhotoTest {

    /**
     * Each field stays null until its callback fires, and the tests use that null as the "not
     * delivered yet" signal.
     */
    public static class Host extends TakePhotoFragmentActivity {
        TResult success;
        TResult browsed;
        String failure;

        @Override
        public void takeSuccess(TResult result) {
            success = result;
        }

        @Override
        public void takeFail(TResult result, String msg) {
            failure = msg;
        }

        @Override
        public void browserSuccess(TResult result) {
            browsed = result;
        }
    }

    /**
     * Writes a 2400x1200 PNG under the cache dir with the given name; the bytes are PNG even when
     * the name ends in .jpg.
     */
    private static File png(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 seconds in all, while neither success nor failure
     * is set, idling the main looper each round so posted work runs. On timeout it returns
     * silently, so the caller's next dereference of success fails instead.
     */
    private static void idleUntil(Host host) throws InterruptedException {
        for (int i = 0; i < 100 && host.success == null && host.failure == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureWaitsForCameraPermissionThenCompressesThePhoto() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity shadow = shadowOf(host);
        File photo = new File(host.getCacheDir(), "shot.jpg");
        // The 600-pixel cap is well below the 2400x1200 source, so the compression step has real
        // work to do.
        host.getTakePhoto().onEnableCompress(CompressConfig.ofDefaultConfig().setMaxPixel(600), false);
        host.getTakePhoto().onPickFromCapture(Uri.fromFile(photo));
        // Only the permission request is started; the camera waits for the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // The null proves no capture intent was queued alongside the permission request.
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Granting in the shadow application first keeps any later permission check in line with
        // the granted result passed next.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(2000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture output is a content Uri under the fileprovider authority, not the file Uri
        // passed to onPickFromCapture.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zaltatro.mobile.fileprovider", output.getAuthority());

        // The image is written only after the capture intent, standing in for the camera app
        // filling the output file.
        png(host, "shot.jpg");
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        idleUntil(host);
        // If idleUntil timed out, success is still null here and this line throws.
        TImage image = host.success.getImage();
        // The original path is the plain file path, even though the camera received a provider
        // Uri.
        assertEquals(photo.getPath(), image.getOriginalPath());
        assertEquals(TImage.FromType.CAMERA, image.getFromType());
        assertTrue(new File(image.getCompressPath()).length() > 0);
    }

    @Test
    public void deniedCameraIsReportedAndCancelledPickCallsNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getTakePhoto().onPickFromCapture(Uri.fromFile(new File(host.getCacheDir(), "x.jpg")));
        host.onRequestPermissionsResult(2000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denial yields the takeFail message, and no capture intent follows the permission
        // request.
        assertEquals("没有相机权限，请在设置中开启", host.failure);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void galleryPickCopiesTheContentToALocalFile() throws Exception {
        // Registering a FileProvider with this authority lets getUriForFile and content reads work
        // in Robolectric; it must exist before the Uri is built.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zaltatro.mobile.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        File picked = new File(host.getFilesDir(), "picked.jpg");
        try (FileOutputStream os = new FileOutputStream(picked)) {
            // Three known bytes let the copy's length confirm the whole content arrived.
            os.write(new byte[]{1, 2, 3});
        }
        host.getTakePhoto().onPickFromGallery();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri content = FileProvider.getUriForFile(host, "com.zaltatro.mobile.fileprovider", picked);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        // success is read with no polling, so the gallery copy has to finish within receiveResult.
        File copy = new File(host.success.getImage().getOriginalPath());
        assertTrue(copy.getPath().startsWith(host.getCacheDir().getPath()));
        assertEquals(3, copy.length());
    }

    @Test
    public void browserDeletesAnImageAndHandsBackTheRest() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<TImage> images = new ArrayList<>();
        images.add(TImage.of("/sdcard/a.jpg", TImage.FromType.OTHER));
        images.add(TImage.of("/sdcard/b.jpg", TImage.FromType.OTHER));
        // selectedPosition(1) opens on b.jpg, so the delete below removes b.jpg; Edit mode
        // provides the delete control.
        host.getTakePhoto().onBrowserImagesWithTransitions(images,
                new BrowserOptions().selectedPosition(1).operateType(OperateType.Edit), null);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        // Delete asks for confirmation, so the positive button of the latest AlertDialog is
        // pressed, and the looper is idled so the removal runs before leaving.
        browser.findViewById(com.darsh.multipleimageselect.R.id.delete).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving through the left area finishes the browser and sets a result whose "images"
        // extra holds what remains.
        browser.findViewById(com.darsh.multipleimageselect.R.id.leftAreaContainer).performClick();
        assertTrue(browser.isFinishing());
        Intent data = shadowOf(browser).getResultIntent();
        ArrayList<Image> left = data.getParcelableArrayListExtra("images");
        // Forwarding the browser's code and data mimics the return to the host, which turns them
        // into browserSuccess holding only a.jpg.
        shadowOf(host).receiveResult(open, shadowOf(browser).getResultCode(), data);
        assertNotNull(host.browsed);
        assertEquals(1, host.browsed.getImages().size());
        assertEquals("/sdcard/a.jpg", host.browsed.getImage().getOriginalPath());
        assertEquals(1, left.size());
    }

    @Test
    public void browserKeepsItsImagesWhenRotated() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<TImage> images = new ArrayList<>();
        images.add(TImage.of("/sdcard/a.jpg", TImage.FromType.OTHER));
        images.add(TImage.of("/sdcard/b.jpg", TImage.FromType.OTHER));
        // With no selectedPosition the browser opens on the first image, so the counter reads
        // "1/2": one-based position over two images.
        host.getTakePhoto().onBrowserImagesWithTransitions(images, new BrowserOptions().operateType(OperateType.Edit), null);
        ActivityController<BrowserActivity> browser =
                Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // recreate rebuilds the activity as a configuration change would; the images must come
        // back from saved or intent state.
        browser.recreate();
        assertFalse(browser.get().isFinishing());
        TextView counter = browser.get().findViewById(com.darsh.multipleimageselect.R.id.imageCounter);
        assertEquals("1/2", counter.getText().toString());
    }

    @Test
    public void browserDownloadSavesTheShownImage() throws Exception {
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        // Every request gets the same body, so the saved file's content is known.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new okhttp3.mockwebserver.MockResponse().setBody("img-bytes");
            }
        });
        server.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<TImage> images = new ArrayList<>();
        // The image path is an http URL on the mock server, so saving means downloading.
        images.add(TImage.of(server.url("/a.jpg").toString(), TImage.FromType.OTHER));
        host.getTakePhoto().onBrowserImagesWithTransitions(images, new BrowserOptions().operateType(OperateType.Download), null);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        browser.findViewById(com.darsh.multipleimageselect.R.id.save).performClick();
        String toast = null;
        // Polls up to 100 times at 50 ms until the latest toast starts with the saved-to prefix;
        // the rest of that toast is the saved file's path.
        for (int i = 0; i < 100 && (toast == null || !toast.startsWith("已保存到：")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        // If the loop timed out, toast may be null or lack the prefix and this line throws, so
        // shutdown below is reached only on success.
        File saved = new File(toast.substring("已保存到：".length()));
        assertEquals("img-bytes", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
        server.shutdown();
    }
}
