package com.zaltatro.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.ui.activity.MessageDetailsActivity;
import com.zaltatro.mobile.ui.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The ui package's screens that stand only there, each opened from its own intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiScreensTest {

    @Test
    public void messageDetailsClosesFromTheTitleBarBackButton() {
        MessageDetailsActivity page = Robolectric.setupActivity(MessageDetailsActivity.class);
        com.mitador.ui.views.TitleBar bar = page.findViewById(R.id.title_bar);
        assertFalse(page.isFinishing());
        bar.getLeftImage().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoPlayerIsStartedWithItsUrlAndShowsTheVideoView() {
        MessageDetailsActivity from = Robolectric.setupActivity(MessageDetailsActivity.class);
        VideoPlayerActivity.start(from, "file:///sdcard/a.mp4");
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), sent.getComponent().getClassName());
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, sent).setup().get();
        assertEquals("file:///sdcard/a.mp4", page.getIntent().getStringExtra(VideoPlayerActivity.KEY_URL));
        assertNotNull((VideoView) page.findViewById(R.id.zdc_id_video_player));
    }
}
