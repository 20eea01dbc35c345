package com.zaltatro.mobile.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.carlife.activity.CarPhotoActivity;
import com.zaltatro.mobile.carlife.activity.VideoManagerFragmentActivity;
import com.zaltatro.mobile.carlife.fragment.VideoManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car pages reached from the dashboard, opened as the dashboard opens them. */
@RunWith(RobolectricTestRunner.class)
public class CarPagesTest {

    @Test
    public void videoManagementHostsItsMenuAndOpensTheCarPhotos() {
        ServerCalls.start();
        VideoManagerFragmentActivity.start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoManagerFragmentActivity.class.getName(), started.getComponent().getClassName());

        VideoManagerFragmentActivity page = Robolectric.buildActivity(VideoManagerFragmentActivity.class, started).setup().get();
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.flContent));
        assertEquals(VideoManagerFragment.class, page.getSupportFragmentManager().findFragmentById(R.id.flContent).getClass());

        page.findViewById(R.id.zd_id_picture_manager).performClick();
        Intent photos = shadowOf(page).getNextStartedActivity();
        assertEquals(CarPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.zd_id_video_manager_car).getVisibility());
    }
}
