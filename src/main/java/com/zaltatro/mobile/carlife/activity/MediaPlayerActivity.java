/*
 * Plays one local video file on a SurfaceView with a seek bar, pause and resume by tapping the
 * video, a landscape full-screen toggle, saving the file, and sharing a link to it. onCreate reads
 * the path, link and thumbnail link from the intent, binds the views and prepares a MediaPlayer
 * synchronously. The surface callback attaches the player's display, and onResume and onPause
 * start and pause playback. While playing, a Timer task copies the position in milliseconds into
 * the seek bar every 50 ms unless isSeeking is set. Saving and sharing both first go through a
 * storage permission request, and its request code picks the action in onPermissionGranted.
 */
package com.zaltatro.mobile.carlife.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.SimpleToast;
import com.jalnedor.utilslib.FileSaveUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.widgetslib.TitleBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.callback.ShareDialog2;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.date.DateFormatUtils;
import com.zaltatro.mobile.carlife.util.BitmapUtils;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DisplayUtil;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.RequestController;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.share.ExecutorUtils;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.share.ShareUtils;
import com.zaltatro.share.model.ShareContent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own surface callback, click handler and share dialog listener, so one instance
 * owns the player, the timer and all playback UI state.
 */
public class MediaPlayerActivity
        extends ZDBaseActivity
        implements SurfaceHolder.Callback, View.OnClickListener, ShareDialog2.ShareListener {
    private static final String TAG = "MediaPlayerActivity";
    /**
     * Intent extra keys written by start and read back in onCreate; both sides must use the same
     * strings.
     */
    private static final String KEY_VIDEO_PATH = "videoPath";

    private static final String KEY_VIDEO_URL = "videoUrl";

    private static final String KEY_VIDEO_THUMBNAIL_URL = "videoThumbnailUrl";

    /**
     * Values sent as share_type in the share analytics event; they are separate from the scene
     * numbers passed to ShareFacade.
     */
    private static final int ACTION_SHARE_CONTACTS = 1;

    private static final int ACTION_SHARE_COMMUNITY = 2;

    /**
     * Request codes handed to the permission helper; onPermissionGranted treats REQUEST_CODE_SHARE
     * as share and every other code as save.
     */
    private static final int REQUEST_CODE_SHARE = 1;

    private static final int REQUEST_CODE_SAVE = 2;

    private static final int ACTION_SAVE_PROGRESS = 3;

    private String videoPath;

    private String videoUrl;

    private String videoThumbnailUrl;

    // 说明：用于权限回调返回时执行存储
    private String savePath;

    /**
     * Filled on a background thread by loadThumbnail; while it is still null, shareVideo sends no
     * thumbnail.
     */
    private byte[] thumbnailBytes;

    private MediaPlayer mediaPlayer;

    private Timer progressTimer;

    /**
     * Total length in milliseconds from the prepared player; it is also the seek bar maximum, so
     * seek bar progress is measured in milliseconds.
     */
    private int duration;

    private RequestController progressDialog = new RequestController();

    private boolean isFullScreen = false;

    /**
     * True while the user drags the seek bar; the timer task skips its update then, so the thumb
     * is not pulled away from the finger.
     */
    private boolean isSeeking;

    /**
     * Flipped by each tap on the video; false means a tap paused playback and the mask and play
     * icon are showing.
     */
    private boolean controlsVisible = true;

    TitleBar titleBar;

    SurfaceView videoView;

    CheckBox fullScreenCheckBox;

    TextView playTimeText;

    TextView totalTimeText;

    SeekBar progressSeekBar;

    View videoMask;

    CheckBox playActionCheckBox;

    /**
     * Any of the three strings may be null; an empty link or thumbnail link hides the share icon
     * in initShareButton.
     */
    public static void start(Context context, String videoPath, String videoUrl, String videoThumbnailUrl) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        intent.putExtra(KEY_VIDEO_THUMBNAIL_URL, videoThumbnailUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColorCompat(this, Color.BLACK);
        setContentView(R.layout.activity_media_player);
        videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        videoThumbnailUrl = getIntent().getStringExtra(KEY_VIDEO_THUMBNAIL_URL);

        // The save destination is worked out once here from the source file's name, so the copy
        // keeps that name in the directory DeviceUtils returns.
        String fileName = FileUtils.getFileName(videoPath);
        savePath = DeviceUtils.getVideoDownloadPath(fileName);

        // Views must be bound before initShareButton may hide the share icon and before
        // prepareMediaPlayer writes the total time and seek bar maximum.
        bindViews();
        initShareButton();
        prepareMediaPlayer();
    }


    private void initShareButton() {
        // Sharing needs both a link and a thumbnail link; otherwise the icon is made INVISIBLE,
        // which still keeps its space in the title bar.
        boolean available = !TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoThumbnailUrl);
        if (available) {
            // The thumbnail is downloaded off the main thread because it is a network call; the
            // result is only stored for sharing and never displayed.
            ExecutorUtils.executeCached(this::loadThumbnail);
        } else {
            titleBar
                    .getIvRightIcon()
                    .setVisibility(View.INVISIBLE);
        }
    }

    /* 加载分享封面 */
    private void loadThumbnail() {
        if (!TextUtils.isEmpty(videoThumbnailUrl)) {
            thumbnailBytes = ShareUtils.downloadBitmapBytes(videoThumbnailUrl);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
            thumbnailBytes = BitmapUtils.toByteArray(drawable);
        }
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        videoView = findViewById(R.id.video_view);
        fullScreenCheckBox = findViewById(R.id.cbFullScreen);
        playTimeText = findViewById(R.id.tvPlayTime);
        totalTimeText = findViewById(R.id.tvTotalTime);
        progressSeekBar = findViewById(R.id.sbPlayProgressControl);
        videoMask = findViewById(R.id.vVideoMask);
        playActionCheckBox = findViewById(R.id.cbPlayerAction);

        titleBar.setTitle("");
        titleBar.getLeftClickArea().setOnClickListener(this);
        titleBar.setLeftIconRes(R.drawable.command_back);

        titleBar.setRightIconRes(R.drawable.icon_mushroom_car_media_titlebar_share_black);
        titleBar.getRightText().setOnClickListener(this);
        titleBar.getIvRightIcon().setOnClickListener(this);

        titleBar.setRightText("下载到相册");
        titleBar.getRightText().setTextColor(getResources().getColor(R.color.car_life_title_bar_color));
        titleBar.setRightTextDrawables(R.drawable.icon_mushroom_car_media_titlebar_download_black, 0, 0, 0, 5);

        videoView.getHolder().addCallback(this);
        videoView.setOnClickListener(this::toggleControls);

        fullScreenCheckBox.setOnCheckedChangeListener(this::onFullScreenChanged);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for timer updates and user drags alike; both labels are rebuilt from the
                // player rather than from progress, and integer division by 1000 turns
                // milliseconds into whole seconds, so 83500 ms becomes 83 s.
                int totalDuration = mediaPlayer.getDuration() / 1000;
                int position = mediaPlayer.getCurrentPosition() / 1000;
                String playTime = DateFormatUtils.formatDuration(position);
                String totalTime = DateFormatUtils.formatDuration(totalDuration);
                playTimeText.setText(playTime);
                totalTimeText.setText(totalTime);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the finger lifts, and it uses the seek bar value
                // directly as milliseconds; releasing halfway on a 60000 maximum seeks to 30000
                // ms.
                isSeeking = false;
                mediaPlayer.seekTo(seekBar.getProgress());
                int position = getPlaybackPosition();
                String playTime = DateFormatUtils.formatDuration(position / 1000);
                playTimeText.setText(playTime);
            }
        });

    }

    /**
     * A tap pauses playback when controls are marked visible and resumes it otherwise;
     * pausePlayback shows the mask and play icon, and startPlayback hides them.
     */
    private void toggleControls(View v) {
        if (controlsVisible) {
            controlsVisible = false;
            pausePlayback();
        } else {
            controlsVisible = true;
            startPlayback();
        }
    }

    private void onFullScreenChanged(CompoundButton compoundButton, boolean isChecked) {
        // Full screen hides the title bar and forces landscape, and unchecking restores portrait;
        // if the rotation reaches onConfigurationChanged, adjustVideoSize runs again there.
        if (isChecked) {
            isFullScreen = true;
            titleBar.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isFullScreen = false;
            titleBar.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftClickArea()) {
            onBackPressed();
        } else if (v == titleBar.getRightText()) {
            // The tracked action is 1 for the save button and 2 for the share icon; both actions
            // then wait for storage permission before doing anything.
            logShareAction(1);
            PermissionRequester.requestPermissions(this, REQUEST_CODE_SAVE,
                    PermissionMessages.PermissionGroups.STORAGE_PERMISSIONS);
        } else if (v == titleBar.getIvRightIcon()) {
            logShareAction(2);
            PermissionRequester.requestPermissions(this, REQUEST_CODE_SHARE,
                    PermissionMessages.PermissionGroups.STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission helper so it can call back by request code.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_CODE_SHARE) {
            UiThreadUtils.post(this::showShareDialog);
        } else {
            // An empty save path is treated as storage being unavailable, so nothing is copied.
            if (TextUtils.isEmpty(savePath)) {
                ToastUtils.show(R.string.sdcard_disabled);
                return;
            }

            // Copies the local file to savePath; every callback posts its UI work to the main
            // thread before it touches the dialog or shows a toast.
            FileUtils.saveFile(videoPath, savePath, new FileUtils.SaveCallback() {
                @Override
                public void onStart() {
                    UiThreadUtils.post(this::showStartToast);
                }

                private void showStartToast() {
                    progressDialog.request(MediaPlayerActivity.this, "正在保存视频...");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    UiThreadUtils.post(this::showErrorToast);
                }

                private void showErrorToast() {
                    progressDialog.cancel();
                    ToastUtils.show("保存失败");
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(String path) {
                    // On success the saved path is passed to the media scanner and the media
                    // store, so gallery apps can list the file.
                    UiThreadUtils.post(() -> showSuccessToast(path));
                }

                private void showSuccessToast(String path) {
                    progressDialog.cancel();
                    SimpleToast.showLong(getApplicationContext(), "视频已保存到" + path);
                    FileSaveUtils.scanMediaFile(getApplicationContext(), path);
                    FileSaveUtils.refreshMediaStore(getApplicationContext(), path);
                }
            });
        }
    }

    private void showShareDialog() {
        // Reached through UiThreadUtils.post, so the dialog is built on the main thread; the
        // chosen target comes back to this activity through ShareListener.
        new ShareDialog2(this).setListener(this).show();
    }

    @PermissionFail
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        ToastUtils.show("读取权限失败");
    }

    private void prepareMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
            // prepare() blocks until the file is ready, so the duration is valid right after it
            // returns; any failure, such as a missing or unreadable file, lands in the catch and
            // shows the broken-video dialog.
            mediaPlayer.prepare();

            this.duration = mediaPlayer.getDuration();
            int time = duration / 1000;
            totalTimeText.setText(DateFormatUtils.formatDuration(time));
            progressSeekBar.setMax(duration);
        } catch (Exception e) {
            e.printStackTrace();
            showBrokenVideoDialog();
        }
    }

    /**
     * Calling start after playback completes plays from the beginning again, so the video loops.
     */
    private void onCompletion(MediaPlayer mediaPlayer) {
        startPlayback();
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        startPlayback();
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        adjustVideoSize();
    }

    public void adjustVideoSize() {
        // The player can be null if a size change or configuration change arrives before
        // prepareMediaPlayer has run.
        if (mediaPlayer == null) {
            return;
        }

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        int screenWidth = DisplayUtil.getScreenSize()[0];
        int screenHeight = DisplayUtil.getScreenSize()[1];

        // The larger of the two video-to-screen ratios is used, which fits the video inside the
        // screen and keeps its aspect ratio; a 1920x1080 video on a 1080x1920 screen gives ratios
        // 1.78 and 0.56, so both sides are divided by 1.78, giving about 1080x608.
        float multiplierWidth = (float) videoWidth / (float) screenWidth;
        float multiplierHeight = (float) videoHeight / (float) screenHeight;

        float multiplier = Math.max(multiplierWidth, multiplierHeight);

        int layoutWidth = (int) Math.ceil(videoWidth / multiplier);
        int layoutHeight = (int) Math.ceil(videoHeight / multiplier);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView
                .getLayoutParams();

        layoutParams.height = layoutHeight;
        layoutParams.width = layoutWidth;
    }

    // 说明：视频资源无效提示
    private void showBrokenVideoDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setContentText("视频已损坏或被删除");
        // Back presses and outside taps do not close it, so the only way out is OK, which finishes
        // the activity.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOkButton("确定", this::onErrorDialogConfirm);
        confirmDialog.show();
    }

    private void onErrorDialogConfirm(View v) {
        finish();
    }

    private void startPlayback() {
        videoMask.setVisibility(View.GONE);
        playActionCheckBox.setVisibility(View.GONE);
        try {
            // Starting only when the player is not already playing keeps repeated calls from
            // onResume, onPrepared, onCompletion and taps from restarting it; the Timer is created
            // once and reused, and each start schedules a task with no delay and a 50 ms period.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (progressTimer == null) {
                    progressTimer = new Timer();
                }
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread and reads the position in milliseconds,
                        // which matches the seek bar maximum taken from the duration.
                        if (!isSeeking) {
                            int progress = getPlaybackPosition();
                            progressSeekBar.setProgress(progress);
                        }
                    }
                }, 0, 50);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    protected void releasePlayer() {
        try {
            // The timer is cancelled before the player is stopped and released, so the progress
            // task stops polling first; the surface callback is removed after that.
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                if (videoView != null && videoView.getHolder() != null) {
                    videoView.getHolder().removeCallback(this);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void pausePlayback() {
        videoMask.setVisibility(View.VISIBLE);
        playActionCheckBox.setVisibility(View.VISIBLE);
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private int getPlaybackPosition() {
        int position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only unchecks the box, which runs onFullScreenChanged and restores
        // portrait, instead of closing the activity.
        if (!isFullScreen) {
            super.onBackPressed();
        } else {
            fullScreenCheckBox.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoSize();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // The player is created in onCreate, before the surface exists, so its display can
            // only be attached here; errors are logged.
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        SimpleLog.debug(TAG, "surfaceDestroyed....");
    }

    /**
     * shareToComments sends scene 1 and shareToContacts sends scene 0 to ShareFacade, each after
     * logging its own share_type.
     */
    @Override
    public void shareToComments() {
        logShareType(ACTION_SHARE_COMMUNITY);
        shareVideo(1);
    }

    @Override
    public void shareToContacts() {
        logShareType(ACTION_SHARE_CONTACTS);
        shareVideo(0);
    }

    @Override
    public void shareToCommunity() {
    }

    private void logShareAction(int action) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", action);
            params.put("file_name", videoUrl);
            EventTracker.trackWithParams("20000043", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logShareType(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("share_type", type);
            params.put("file_name", videoUrl);
            EventTracker.trackWithParams("20000044", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareVideo(int scene) {
        try {
            ShareContent share = new ShareContent();
            share.setDescription("行车视频");
            // The share text starts with the signed-in user's display name, and the link is the
            // video URL.
            String str = UserSettings.getUserInfo().getDisplayName() + " 的行车视频，戳我查看；";
            share.setLink(videoUrl);
            share.setText(str);
            if (thumbnailBytes != null) {
                share.setThumbData(thumbnailBytes);
            }

            // Passes the application context rather than this activity; any exception is logged
            // and the share is dropped.
            ShareFacade.shareVideo(AppEnvironment.getAppContext(), share, scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
