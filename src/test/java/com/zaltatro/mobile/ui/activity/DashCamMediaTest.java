/*
 * Runs the car unit's picture flow end to end. A CarUnitStandIn serves a temporary folder that
 * holds one JPEG, and system properties point FileUrlBuilder at it. The test goes from
 * ConnectWifiView to the unit's picture list, downloads the picture, then opens the local list and
 * deletes the picture in ImageEditActivity. The helper next follows whichever activity the current
 * screen started. The helper downloadedPictures reads the result back from the LocalDatabase image
 * table. A NewProcess is started before each test and ended after it.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.ui.view.ConnectWifiView;
import com.zaltatro.mobile.utils.db.LocalDatabase;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;
import com.zaltatro.standin.carunit.CarUnitStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** The car unit's media (ConnectWifiView, ImageManagerActivity, ImageEditActivity) through the car unit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashCamMediaTest {

    /**
     * Takes the next intent the given activity started, checks that it targets the expected class,
     * and builds that class from the same intent so its extras arrive. If nothing was started, the
     * intent is null and the class check throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static List<ImageEntity> downloadedPictures() {
        // Asks the image DAO for entries of the image type that are marked as stored locally,
        // which is how a finished download and a finished delete are both observed.
        return LocalDatabase.getImageDao(AppEnvironment.getAppContext()).query(ImageEntity.IMAGE_IMAGE, ImageEntity.LOCALED_YES, true);
    }

    private final NewProcess process = new NewProcess();

    /** The app as started after the privacy policy was accepted (its database callbacks registered). */
    @Before
    public void startApp() throws Exception {
        // Consent is given before the process starts, so the app comes up in the consented state
        // from its first step.
        UserSettings.acceptPrivacyPolicy();
        process.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void endApp() throws Exception {
        // Runs even when the test fails, so the next test does not inherit this one's process
        // state.
        process.end();
    }

    @Test
    public void aPictureOfTheUnitIsDownloadedThenListedLocallyAndDeleted() throws Exception {
        ServerCalls.start();
        File folder = Files.createTempDirectory("dashcam").toFile();
        // The picture must sit in a "frontPic" subfolder of the served folder, so that folder is
        // created before the file is written.
        new File(folder, "frontPic").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "frontPic/IMG_20230101_080000.jpg"))) {
            // An 8×8 bitmap compressed as JPEG at quality 90 gives a small but non-empty file,
            // which the later length check depends on.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CarUnitStandIn unit = new CarUnitStandIn(folder);
        unit.start(0, 0);
        System.setProperty(FileUrlBuilder.DEVICE_HOST_PROPERTY, "127.0.0.1");
        // The file port is read from the unit only after start, so the unit must be running before
        // the properties are set.
        System.setProperty(FileUrlBuilder.DEVICE_FILE_PORT_PROPERTY, String.valueOf(unit.getFilePort()));
        // Everything after the unit starts runs inside try, so the finally block always stops the
        // unit and clears both properties, even when an assertion fails.
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            ConnectWifiView connect = new ConnectWifiView(host);
            connect.setData(true);
            connect.findViewById(R.id.tv_button).performClick();
            ImageManagerActivity wifi = next(host, ImageManagerActivity.class);
            // One picture in one folder gives exactly one image group. Polling is needed because
            // the list arrives from the unit asynchronously.
            until(() -> wifi.imageGroups.size() == 1);
            // The images list lives in the second fragment. Its grid is obtained by asking the
            // adapter for child 0 of group 0 with no view to reuse.
            ExpandableListView pictures = wifi.fragments.get(1).getView().findViewById(R.id.zdc_id_images_list);
            GridView grid = pictures.getExpandableListAdapter().getChildView(0, 0, true, null, pictures)
                    .findViewById(R.id.zdc_id_images);
            // Clicking the first picture starts its download, and polling the database waits until
            // one local entry has been stored.
            grid.performItemClick(null, 0, 0);
            until(() -> downloadedPictures().size() == 1);
            File saved = new File(downloadedPictures().get(0).getFileLocalPath());
            // A non-empty file on disk shows that the picture's bytes were written, not just its
            // database row.
            assertTrue(saved.length() > 0);

            ((TitleBar) wifi.findViewById(R.id.title_bar)).getRightTextView().performClick();
            // The title bar's right action on the unit's list opens a second ImageManagerActivity
            // for local pictures, which already shows the one downloaded group without polling.
            ImageManagerActivity local = next(wifi, ImageManagerActivity.class);
            assertEquals(1, local.imageGroups.size());
            local.viewPager.setCurrentItem(1);
            ((TitleBar) local.findViewById(R.id.title_bar)).getRightTextView().performClick();
            ImageEditActivity edit = next(local, ImageEditActivity.class);
            ((TitleBar) edit.findViewById(R.id.title_bar)).getRightTextView().performClick();
            // Delete asks for confirmation first; clicking txt_ok in the latest dialog confirms
            // it.
            edit.findViewById(R.id.btn_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
            // The delete finishes asynchronously, so the test waits for RESULT_OK before checking
            // that both the database row and the file are gone.
            until(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
            assertTrue(downloadedPictures().isEmpty());
            assertFalse(saved.exists());
        } finally {
            unit.stop();
            System.clearProperty(FileUrlBuilder.DEVICE_HOST_PROPERTY);
            System.clearProperty(FileUrlBuilder.DEVICE_FILE_PORT_PROPERTY);
        }
    }
}
