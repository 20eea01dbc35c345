/*
 * Runs a voice chat screen for a single channel. The static launchers check the requested channel
 * against the one ChannelManager holds before starting the activity. onCreate reads the channel
 * from the intent, joins it on a VoiceEngineThread and wires the views. The initial refresh click
 * sends a team join request whose result fills teamId. After a successful join the activity
 * listens to LoopRequestManager ticks, and each tick fetches team info to render messages and
 * members. The joining flag holds fetches back while a join is in flight, onPause and onResume
 * remove and re-add the tick listener, and onDestroy stops the engine thread.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.voice.engine.ChannelEventListener;
import com.zaltatro.mobile.voice.engine.VoiceEngineThread;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.ChatInfo;
import com.zaltatro.mobile.model.JoinNearFleetData;
import com.zaltatro.mobile.model.JoinOnWayTeamData;
import com.zaltatro.mobile.model.NearFleetData;
import com.zaltatro.mobile.ui.adapter.MessageAdapter;
import com.zaltatro.mobile.ui.view.ChannelChatMembersPanel;
import com.zaltatro.mobile.ui.view.ChannelManager;
import com.zaltatro.mobile.ui.view.TitleBar;
import com.zaltatro.mobile.utils.LoopRequestManager;

import io.agora.rtc.RtcEngine;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener, voice engine event listener and tick listener, so all three callback
 * kinds land on this one instance.
 */
public class ChannelChatActivity extends BaseActivity implements View.OnClickListener, ChannelEventListener, LoopRequestManager.TickListener {

    /**
     * Intent extra key for the channel id, also written to mBundle when instance state is saved.
     */
    private static final String EXTRA_CHANNEL = "channel";

    @From(R.id.zdc_id_title_bar) TitleBar titleBar;
    @From(R.id.zdc_id_members_panel) ChannelChatMembersPanel membersPanel;
    @From(R.id.zcd_id_report) ImageView reportButton;
    @From(R.id.zcd_id_voice) CheckBox voiceSwitch;
    @From(R.id.zcd_id_talk) CheckBox talkSwitch;
    @From(R.id.zdc_id_messages) RecyclerView messageList;
    @From(R.id.zdc_id_microphone_wave) LottieAnimationView microphoneWave;
    @From(R.id.iv_shoucang) ImageView collectButton;

    /**
     * Team id from the last successful join response, cleared on every refresh and sent with the
     * collect, leave and team info requests.
     */
    private String teamId;
    /**
     * Created lazily by renderTeam and set to null on refresh, so the first render after a rejoin
     * installs a fresh adapter instead of updating the old one.
     */
    private MessageAdapter messageAdapter;
    /**
     * Null until ensureVoiceEngine creates it and again after releaseVoiceEngine.
     */
    private VoiceEngineThread voiceEngine;
    private String channel;
    /**
     * True from the start of a join request until its response arrives; fetchTeamInfo does nothing
     * while it is set.
     */
    private boolean joining = false;
    /**
     * Set only by the collect request outcome; a true value makes the collect button show a toast
     * instead of sending another request.
     */
    private boolean collected = false;

    /**
     * Launches while keeping the caller's back stack.
     */
    public static void start(Context context, String channel) {
        startWithOption(context, channel, true);
    }

    /**
     * Refuses an empty channel and refuses to switch while ChannelManager holds a different
     * non-empty channel, showing a toast in both cases. Reopening the held channel dismisses
     * ChannelManager first. With saveStack false, FLAG_ACTIVITY_NEW_TASK is set, which also lets a
     * non-activity context start the screen.
     */
    public static void startWithOption(Context context, String channel, boolean saveStack) {
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(context, "聊天频道为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: ChannelManager holds "A" and "B" is requested, so the launch stops here; if
        // nothing is held, both checks fail and the activity starts directly.
        if (!TextUtils.isEmpty(ChannelManager.getInstance().getChatInfo().channel)
                && !channel.equals(ChannelManager.getInstance().getChatInfo().channel)) {
            Toast.makeText(context, "请先关闭当前聊天频道在进入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(ChannelManager.getInstance().getChatInfo().channel)
                && channel.equals(ChannelManager.getInstance().getChatInfo().channel)) {
            // Counterpart of the ChannelManager.show call in the left title bar click, undone
            // because the full screen for that channel is coming back.
            ChannelManager.getInstance().dismiss();
        }
        Intent intent = new Intent(context, ChannelChatActivity.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        if (!saveStack) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_chat);
        setupChannel();
        setupViews();
    }

    /**
     * Reads the channel from the current intent, sets the title and collect button for it, then
     * joins the voice channel; onNewIntent reuses it after replacing the intent.
     */
    private void setupChannel() {
        channel = getIntent().getStringExtra(EXTRA_CHANNEL);
        if (TextUtils.isEmpty(channel)) {
            // finish only schedules the close, so onCreate still goes on into setupViews; the
            // voice engine stays null, and the refresh click matches no channel branch.
            finish();
            Toast.makeText(this, "聊天频道为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only this channel id shows the collect button; every other id gets the alternate title
        // and a hidden button.
        if ("11122222".equals(channel)) {
            collectButton.setVisibility(View.VISIBLE);
            titleBar.setTitle("顺路频道");
        } else {
            collectButton.setVisibility(View.GONE);
            titleBar.setTitle("附近频道");
        }

        joinChannel(channel);
    }

    /**
     * Handles a relaunch of the existing instance, which can happen when startWithOption adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String channel = intent.getStringExtra(EXTRA_CHANNEL);
        if (TextUtils.isEmpty(channel)) {
            finish();
            Toast.makeText(this, "聊天频道为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same channel is ignored; a different one replaces the intent so setupChannel reads
        // the new extra and joins that channel.
        if (channel.equals(this.channel)) return;
        setIntent(intent);
        setupChannel();
    }

    /**
     * Registers this activity for engine callbacks before joining so onJoinChannelSuccess is not
     * missed, then joins with the configured uid, routes audio to the speaker and unmutes the
     * local stream.
     */
    private void joinChannel(String channel) {
        ensureVoiceEngine();
        getVoiceEngine().getEventHandler().addListener(this);
        getVoiceEngine().joinChannel(channel, getVoiceEngine().getConfig().uid);
        RtcEngine rtcEngine = getVoiceEngine().getRtcEngine();
        rtcEngine.setEnableSpeakerphone(true);
        rtcEngine.muteLocalAudioStream(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mBundle.putString(EXTRA_CHANNEL, channel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers this activity as click handler for the title bar areas, the report, collect and
     * refresh buttons, and sets a vertical, non-reversed layout for the message list.
     */
    private void setupViews() {
        if ("11122222".equals(channel)) {
            collectButton.setVisibility(View.VISIBLE);
            titleBar.setTitle("顺路频道");
        } else {
            collectButton.setVisibility(View.GONE);
            titleBar.setTitle("附近频道");
        }

        titleBar.setRightIconRes(R.drawable.ic_close_page);
        titleBar.setLeftIconRes(R.drawable.chat_withdrawal_icon);
        titleBar.getLeftClickArea().setOnClickListener(this);
        titleBar.getRightClickArea().setOnClickListener(this);

        reportButton.setOnClickListener(this);
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onVoiceSwitched(isChecked);
            }
        });
        // A checked talk switch mutes the microphone and hides the wave; an unchecked one unmutes
        // it and shows the animation.
        talkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    stopTalking();
                } else {
                    startTalking();
                }
            }
        });
        collectButton.setOnClickListener(this);
        membersPanel.refreshButton.setOnClickListener(this);
        // Triggers the refresh branch of onClick at once, so the team join request is sent as soon
        // as the screen opens.
        membersPanel.refreshButton.performClick();
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Sends the current teamId to the collect endpoint on the io scheduler and handles the outcome
     * on the main thread, where the icon and collected flag are updated.
     */
    private void collectChannel() {
        Map<String, Object> params = new ApiParams
                .RequestParamsBuilder(this)
                .put("teamId", teamId)
                .build();
        ApiService.getInstance().collectTeam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this, "正在收藏频道，请稍候...") {
                    @Override
                    protected void onFailure(int code, String errMsg) {
                        super.onFailure(code, errMsg);
                        onCollectFailed();
                    }

                    @Override
                    protected void onSuccess(BaseData data) {
                        super.onSuccess(data);
                        onCollectSucceeded();
                    }
                });
    }

    private void onCollectSucceeded() {
        collectButton.setImageResource(R.drawable.shoucang_icon_selected);
        collected = true;
    }

    /**
     * Resets both the icon and the flag, so a failed request leaves the button ready for another
     * attempt.
     */
    private void onCollectFailed() {
        ToastHelper.showError(this, "收藏频道失败");
        collectButton.setImageResource(R.drawable.shoucang_icon);
        collected = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVoiceEngine();
    }

    /**
     * A checked voice switch leaves whatever channel the engine config holds; unchecking rejoins
     * this activity's channel with the same speaker and unmute steps as joinChannel.
     */
    private void onVoiceSwitched(boolean checked) {
        if (checked) { // mute
            getVoiceEngine().leaveChannel(getVoiceEngine().getConfig().channel);
        } else { // revive
            getVoiceEngine().joinChannel(channel, getVoiceEngine().getConfig().uid);
            RtcEngine rtcEngine = getVoiceEngine().getRtcEngine();
            rtcEngine.setEnableSpeakerphone(true);
            rtcEngine.muteLocalAudioStream(false);
        }
    }

    private void stopTalking() {
        setTalking(false);
    }

    private void startTalking() {
        setTalking(true);
    }

    /**
     * Shows the wave only while talking and starts it only if it is not already animating, so
     * repeated calls do not restart it. The local stream is muted for talking false and unmuted
     * for true.
     */
    private void setTalking(boolean talking) {
        if (talking) {
            microphoneWave.setVisibility(View.VISIBLE);
            if (!microphoneWave.isAnimating()) {
                microphoneWave.playAnimation();
            }
        } else {
            microphoneWave.setVisibility(View.INVISIBLE);
            microphoneWave.cancelAnimation();
        }
        getVoiceEngine().getRtcEngine().muteLocalAudioStream(!talking);
    }

    /**
     * Dispatches by comparing the clicked view against each known control.
     */
    @Override
    public void onClick(View v) {
        if (membersPanel.refreshButton == v) {
            // Drops the old team and adapter before rejoining; only the two channel ids below send
            // a join request, any other channel sends nothing.
            teamId = null;
            messageAdapter = null;
            if ("11122233".equals(channel)) {
                joinNearFleet();
            } else if ("11122222".equals(channel)) {
                joinOnWayTeam();
            }
        } else if (titleBar.getLeftClickArea() == v) { // 收起按钮
            // Returns to MainActivity and hands the channel to ChannelManager, which
            // startWithOption later checks to allow or refuse a launch.
            backToActivity(MainActivity.class, null);
            ChannelManager.getInstance().show(ChannelChatActivity.this, new ChatInfo(channel, null, null));
        } else if (titleBar.getRightClickArea() == v) { // 退群
            // Sends the leave request with the current teamId and then goes back; the voice engine
            // itself is released in onDestroy.
            leaveTeam();
            onBackPressed();
        } else if (reportButton == v) { // 路况上报
            RoadConditionActivity.start(this);
        } else if (collectButton == v) { // 收藏频道
            if (!collected) {
                collectChannel();
            } else {
                Toast.makeText(this, "此频道已经被收藏", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the member update to the panel's message queue so it runs on the UI thread after
     * pending layout work.
     */
    private void updateMemberList(final List<NearFleetData.User> users) {
        membersPanel.post(new Runnable() {
            @Override
            public void run() {
                membersPanel.clearMembers().addMembers(users);
            }
        });
    }

    /**
     * Joins the team for the collectible channel; on success the returned team id is stored and
     * ticks start driving team info fetches.
     */
    private void joinOnWayTeam() {
        joining = true;
        Map<String, Object> params = new ApiParams
                .RequestParamsBuilder(this)
                .build();
        ApiService.getInstance().joinOnWayTeam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<JoinOnWayTeamData>() {

                    @Override
                    protected void onFailure(int code, String errMsg) {
                        super.onFailure(code, errMsg);
                        joining = false;
                        onJoinOnWayTeamFailed();
                    }

                    @Override
                    protected void onSuccess(JoinOnWayTeamData data) {
                        super.onSuccess(data);
                        // A response without a result is routed into onFailure with its own errno
                        // and errmsg, which clears joining and shows the join error.
                        if (data.result == null) {
                            onFailure(data.errno, data.errmsg);
                        } else {
                            joining = false;
                            handleJoinOnWayTeam(data);
                        }
                    }
                });
    }

    /**
     * Removing the tick listener stops team info fetches until onResume adds it again.
     */
    private void onJoinOnWayTeamFailed() {
        ToastHelper.showError(this, "加入车队失败，请重试");
        LoopRequestManager.getInstance().removeListener(this);
    }

    private void handleJoinOnWayTeam(JoinOnWayTeamData data) {
        teamId = data.result.id;
        LoopRequestManager.getInstance().addListener(this);
    }

    private void joinNearFleet() {
        joining = true;
        Map<String, Object> params = new ApiParams
                .RequestParamsBuilder(this)
                .build();
        ApiService.getInstance().joinNearFleet(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<JoinNearFleetData>() {

                    @Override
                    protected void onSuccess(JoinNearFleetData data) {
                        super.onSuccess(data);
                        joining = false;
                        // A missing result is passed on as null so handleJoinNearFleet shows the
                        // default error message.
                        handleJoinNearFleet(data.getResult() == null ? null : data);
                    }

                    @Override
                    protected void onFailure(int code, String errMsg) {
                        super.onFailure(code, errMsg);
                        joining = false;
                        showJoinError(errMsg);
                    }
                });
    }


    /**
     * Falls back to the fixed message when the server gives none, as for a null result from
     * joinNearFleet.
     */
    private void showJoinError(String errMsg) {
        ToastHelper.showError(this, errMsg == null ? "加入车队失败，请重试" : errMsg);
        LoopRequestManager.getInstance().removeListener(this);
    }

    private void handleJoinNearFleet(JoinNearFleetData data) {
        if (data == null) {
            showJoinError(null);
            return;
        }
        teamId = data.getResult().getId();
        LoopRequestManager.getInstance().addListener(this);
    }

    /**
     * Called by LoopRequestManager for as long as this activity is registered as a listener.
     */
    @Override
    public void onTick() {
        fetchTeamInfo(teamId);
    }

    /**
     * Skipped while a join is pending so no request goes out for a team id that is about to
     * change; responses without a result are dropped, and failures get only ApiSubscriber's
     * default handling.
     */
    private void fetchTeamInfo(String teamId) {
        if (joining) return;
        Map<String, Object> params = new ApiParams
                .RequestParamsBuilder(this)
                .put("teamId", teamId)
                .build();
        ApiService.getInstance().getTeamInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<NearFleetData>() {
                    @Override
                    protected void onSuccess(NearFleetData data) {
                        super.onSuccess(data);
                        if (data.getResult() != null) {
                            renderTeam(data);
                        }
                    }
                });
    }

    /**
     * The guard drops responses that arrive after the screen has begun closing. The list is
     * scrolled to the newest message: with five messages the item count is 5, so position 4 is
     * shown.
     */
    private void renderTeam(NearFleetData data) {
        if (isFinishing() || isTerminated()) {
            return;
        }
        List<String> messages = data.getResult().getInfo();
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(messages);
            messageList.setAdapter(messageAdapter);
        } else {
            messageAdapter.setMessages(messages);
        }
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        updateMemberList(data.getResult().getUsers());
    }

    /**
     * Creates the engine thread on the application context, starts it and calls waitForReady
     * before any caller reaches getRtcEngine.
     */
    private void ensureVoiceEngine() {
        if (voiceEngine == null) {
            voiceEngine = new VoiceEngineThread(getApplicationContext());
            voiceEngine.start();
            voiceEngine.waitForReady();
        }
    }

    private void leaveTeam() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("teamId", teamId)
                .build();
        ApiService.getInstance().leaveTeam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>() {

                    @Override
                    protected void onSuccess(BaseData data) {
                        super.onSuccess(data);
                        SimpleLog.info("leaveTeam success.");
                    }

                    @Override
                    protected void onFailure(int code, String errMsg) {
                        super.onFailure(code, errMsg);
                        SimpleLog.error("ChannelChatActivity", "leaveTeam fail -> %d, %s", code, errMsg);
                    }
                });
    }

    private VoiceEngineThread getVoiceEngine() {
        return voiceEngine;
    }

    /**
     * Leaves the configured channel, asks the thread to exit and joins it so it has ended before
     * the reference is dropped; an interruption is only printed, and the field is still cleared.
     */
    private void releaseVoiceEngine() {
        // the engine is never created when the activity finishes early for an empty channel
        if (voiceEngine == null) {
            return;
        }
        getVoiceEngine().leaveChannel(getVoiceEngine().getConfig().channel);
        getVoiceEngine().exit();
        try {
            getVoiceEngine().join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        voiceEngine = null;
    }

    /**
     * The uid is masked to an unsigned value for the log, so -1 prints as 4294967295. The mute is
     * posted to the UI thread and mutes the local stream once the join completes.
     */
    @Override
    public void onJoinChannelSuccess(final String channel, int uid, int time) {
        SimpleLog.debug("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL)
                + " " + time);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                getVoiceEngine().getRtcEngine().muteLocalAudioStream(true);
            }
        });
    }


    @Override
    public void onUserOffline(int uid, int reason) {
        // Only logs the departing uid, masked to unsigned, with the reason code.
        SimpleLog.debug("onUserOffline " + (uid & 0xFFFFFFFFL) + " "
                + reason);
    }

    @Override
    public void onEngineEvent(int event, Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
            }
        });
    }

    /**
     * Stops team info polling while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LoopRequestManager.getInstance().removeListener(this);
    }

    /**
     * Restarts polling on every resume, even before a join has set teamId, though fetchTeamInfo
     * still skips while joining.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoopRequestManager.getInstance().addListener(this);
    }
}
