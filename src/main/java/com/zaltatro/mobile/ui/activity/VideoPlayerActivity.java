/*
 * Player screen opened through start, which puts the given URL in the intent under KEY_URL;
 * onCreate only inflates the layout that holds the injected VideoView.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;

/**
 * 视频播放页面
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

    /** 播放的视频url **/
    public static final String KEY_URL = "url";

    @From(R.id.zdc_id_video_player)
    VideoView videoView;

    /**
     * 启动页面
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
    }

    private void setupPlayer() {

    }

    @Override
    public void onClick(View v) {

    }
}
