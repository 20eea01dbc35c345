/*
 * Opens ImageBrowserActivity twice with a file URL, first with the download flag true and then
 * false. The first run checks that the photo view and the title bar's right click area are
 * visible. The second checks that the right click area is gone. Only view visibility is asserted,
 * so the image itself need not load.
 */
package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalnedor.widgetslib.TitleBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.activity.ImageBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image browser opens on its image; the download button shows unless the caller turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    private ImageBrowserActivity open(boolean downloadAble) {
        // The app context is set before setup, because the activity is built against
        // AppEnvironment.
        AppEnvironment.setAppContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra(ImageBrowserActivity.URL_KEY, "file:///sdcard/missing.jpg")
                .putExtra(ImageBrowserActivity.DOWNLOAD_ABLE_KEY, downloadAble);
        return Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void downloadButtonFollowsTheCaller() {
        ImageBrowserActivity shown = open(true);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.zdc_id_photo_view).getVisibility());
        assertEquals(View.VISIBLE, ((TitleBar) shown.findViewById(R.id.title_bar)).getRightClickArea().getVisibility());

        ImageBrowserActivity noDownload = open(false);
        assertEquals(View.GONE, ((TitleBar) noDownload.findViewById(R.id.title_bar)).getRightClickArea().getVisibility());
    }
}
