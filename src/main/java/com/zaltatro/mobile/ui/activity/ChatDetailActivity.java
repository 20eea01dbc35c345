/*
 * Runs a team voice chat screen: it joins the team's voice channel, polls the team's messages and
 * online members, and shows a map where the user can pick a destination and see a driving route
 * from the last known location. start() checks the requested channel against the one held by
 * ChannelManager before launching, and readIntentExtras must run before initViews because
 * initViews requests team info with the teamId it reads. Team info comes from loadTeamInfo, which
 * is driven by the members panel's refresh button and by LoopRequestManager ticks while the screen
 * is resumed. The voice thread is created lazily on join and torn down in onDestroy.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.utils.ArrayUtils;
import com.mitador.utils.DisplayUtils;
import com.mitador.utils.inject.From;
import com.garronex.map.util.DefRouteSearchListenerImpl;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.MapUtils;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.marker.EndPointMarker;
import com.zaltatro.map.marker.StartPointMarker;
import com.zaltatro.map.route.DriveRouteOverlay;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.map.GarronexMapFragment;
import com.zaltatro.mobile.map.SearchActivity;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.voice.engine.ChannelEventListener;
import com.zaltatro.mobile.voice.engine.VoiceEngineThread;
import com.zaltatro.mobile.model.ChatInfo;
import com.zaltatro.mobile.model.NearFleetData;
import com.zaltatro.mobile.ui.adapter.MessageAdapter;
import com.zaltatro.mobile.ui.view.ChannelChatMembersPanel;
import com.zaltatro.mobile.ui.view.ChannelManager;
import com.zaltatro.mobile.utils.LoopRequestManager;
import com.zaltatro.mobile.utils.db.PoiSearchType;

import io.agora.rtc.RtcEngine;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群聊详情
 */
public class ChatDetailActivity extends BaseActivity
        implements View.OnClickListener, ChannelEventListener, LoopRequestManager.TickListener {

    /**
     * 启动聊天界面
     *
     * @param context  context
     * @param channel  频道名称
     * @param teamId   车队id
     * @param teamName 车队名称
     */
    public static void start(Context context, String channel, String teamId, String teamName) {
        // With back fixed to true, the intent never gets FLAG_ACTIVITY_NEW_TASK, so this overload
        // expects a context that can start an activity in its own task.
        start(context, channel, teamId, teamName, true);
    }

    /**
     * 启动聊天界面
     *
     * @param context 上下文
     * @param channel 频道名称
     * @param teamId  车队id
     */
    public static void start(Context context, String channel, String teamId, String teamName, boolean back) {
        // An empty channel or teamId only shows a toast and returns without starting anything; the
        // channel is checked first.
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(context, "聊天频道为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(teamId)) {
            Toast.makeText(context, "teamId为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 不能同时在多个频道之间切换
        if (!TextUtils.isEmpty(ChannelManager.getInstance().getChatInfo().channel)
                && !channel.equals(ChannelManager.getInstance().getChatInfo().channel)) {
            Toast.makeText(context, "请先关闭当前聊天频道在进入", Toast.LENGTH_SHORT).show();
            return;
        }
        // 已在同一频道中
        if (!TextUtils.isEmpty(ChannelManager.getInstance().getChatInfo().channel)
                && channel.equals(ChannelManager.getInstance().getChatInfo().channel)) {
            // Re-entering the channel already held by ChannelManager closes its small floating
            // window before the full screen opens, so the chat is not shown in both places.
            ChannelManager.getInstance().dismiss();
        }
        Intent starter = new Intent(context, ChatDetailActivity.class);
        starter.putExtra("channel", channel);
        starter.putExtra("teamId", teamId);
        starter.putExtra("teamName", teamName);
        // FLAG_ACTIVITY_NEW_TASK is set only when back is false, which lets callers without an
        // activity context start this screen.
        if (!back) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Both colours have alpha 0, so the ring around the location dot is fully transparent and only
     * the custom icon shows.
     */
    private final static int strokeColor = Color.argb(0, 0, 0, 0);
    private final static int fillColor = Color.argb(0, 0, 0, 0);

    @From(R.id.iv_close)
    private ImageView closeButton;
    @From(R.id.iv_small_screen)
    private ImageView smallScreenButton;
    @From(R.id.tv_title)
    private TextView titleView;
    @From(R.id.members_panel)
    private ChannelChatMembersPanel membersPanel;
    @From(R.id.tv_dest)
    private TextView destView;
    @From(R.id.ll_input_dest)
    private LinearLayout destInputLayout;
    @From(R.id.cb_map_icon)
    private CheckBox mapIconCheckBox;
    @From(R.id.cb_voice_icon)
    private CheckBox voiceIconCheckBox;
    @From(R.id.iv_shangbao_icon)
    private ImageView reportIcon;
    @From(R.id.cb_microphone)
    private CheckBox microphoneCheckBox;
    @From(R.id.microphone_wave)
    private LottieAnimationView microphoneWave;
    @From(R.id.id_messages)
    private RecyclerView messagesList;

    /**
     * Created on the first successful team-info response and reused after that; later responses
     * only replace its messages.
     */
    private MessageAdapter messageAdapter;
    /**
     * Owned by this screen: it stays null until ensureVoiceManager creates it and is set back to
     * null by releaseVoiceManager.
     */
    private VoiceEngineThread voiceManager;
    private String channel;
    private String teamId;
    private BaseMapView mapView;
    /**
     * Both markers are created on the first destination pick, moved on later picks and removed
     * from the map in onDestroy.
     */
    private StartPointMarker originMarker;
    private EndPointMarker endMarker;
    private String teamName;
    /**
     * Holds the route currently drawn; removeRoute clears its polyline and nulls it before a new
     * route replaces it.
     */
    private DriveRouteOverlay routeOverlay;
    /**
     * A single-request guard: loadTeamInfo returns at once while a request is in flight, and the
     * subscriber clears the flag on success or failure.
     */
    private boolean requesting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail_layout);
        // Must come before initViews, which sets the title from teamName and sends the first
        // team-info request with teamId.
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String channel = intent.getStringExtra("channel");
        String teamId = intent.getStringExtra("teamId");
        String teamName = intent.getStringExtra("teamName");
        // A new intent that lacks a channel or teamId finishes the screen instead of keeping the
        // old chat open.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(teamId)) {
            finish();
            Toast.makeText(this, "聊天频道为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extras are re-read only when the channel or the team differs. For example, the same
        // channel with the same teamId leaves the screen and the voice session untouched.
        if (!channel.equals(this.channel) || !teamId.equals(this.teamId)) {
            setIntent(intent);
            titleView.setText(teamName);
            readIntentExtras();
        }
    }

    private void initViews() {
        titleView.setText(teamName);

        closeButton.setOnClickListener(this);
        smallScreenButton.setOnClickListener(this);
        destInputLayout.setOnClickListener(this);
        reportIcon.setOnClickListener(this);

        // performClick goes through onClick, which matches refreshButton and calls loadTeamInfo,
        // so the first members and messages load without waiting for a poll tick.
        membersPanel.refreshButton.setOnClickListener(this);
        // 立即刷新队员列表
        membersPanel.refreshButton.performClick();

        messagesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        microphoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activateMicrophone();
                } else {
                    deactivateMicrophone();
                }
            }
        });

        voiceIconCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateVoiceState(isChecked);
            }
        });

        mapIconCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // The map view can only be taken from the fragment after setContentView; the two calls
        // below both use it, so they must follow this line.
        mapView = ((GarronexMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment)).getMapView();
        moveToCurrentLocation();
        setupLocationStyle();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Location updates are started on every resume so the one-shot camera listener and
        // getLastKnowLocation have data to work with.
        LocationManager2.getInstance(this).startLocation();
        // Polling runs only between onResume and onPause; each tick calls onTick, and onPause
        // unregisters this listener so a hidden screen sends no requests.
        LoopRequestManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoopRequestManager.getInstance().removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mBundle.putString("channel", channel);
        super.onSaveInstanceState(outState);
    }

    private void updateVoiceState(boolean isChecked) {
        if (isChecked) {
            voiceManager.leaveChannel(voiceManager.getConfig().channel);
        } else {
            voiceManager.joinChannel(channel, voiceManager.getConfig().uid);
            RtcEngine mRtcEngine = getVoiceManager().getRtcEngine();
            mRtcEngine.setEnableSpeakerphone(true);
            mRtcEngine.muteLocalAudioStream(false);
        }
    }

    private void activateMicrophone() {
        setMicrophoneActive(false);
    }

    private void deactivateMicrophone() {
        setMicrophoneActive(true);
    }

    /**
     * When active, the wave is shown and its animation is started only if it is not already
     * playing, so repeated calls don't restart it. When inactive, it is hidden and cancelled. The
     * local audio stream is muted exactly when active is false.
     */
    private void setMicrophoneActive(boolean active) {
        if (active) {
            microphoneWave.setVisibility(View.VISIBLE);
            if (!microphoneWave.isAnimating()) {
                microphoneWave.playAnimation();
            }
        } else {
            microphoneWave.setVisibility(View.INVISIBLE);
            microphoneWave.cancelAnimation();
        }

        // 禁用或启用本地录音
        getVoiceManager().getRtcEngine().muteLocalAudioStream(!active);
    }

    private void setupLocationStyle() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(strokeColor);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(fillColor);// 设置圆形的填充颜色
        myLocationStyle
                .myLocationType(0);

        mapView.getMap().setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mapView.getMap().setMyLocationEnabled(true);// 显示定位蓝点

    }

    /**
     * 显示当前的手机中心定位
     */
    private void moveToCurrentLocation() {
        // One-shot listener: after the first non-null location it centres the camera at zoom 15
        // and unregisters itself, so later fixes don't pull the map back while the user pans.
        LocationListeners.LocationListener listener = new LocationListeners.LocationListener() {
            @Override
            public void onLocationChanged(GarronexLocation location) {
                // A null location is ignored and the listener stays registered until a real fix
                // arrives.
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapUtils.moveCamera(mapView, latLng, true, 15);
                    // 只移动一次
                    LocationManager2.getInstance(getContext()).removeLocationListener(this);
                }
            }
        };
        LocationManager2.getInstance(getContext()).addLocationListener(listener);
    }

    /**
     * Reads all three extras from the current intent, which onNewIntent has already replaced with
     * setIntent. Only an empty channel aborts; teamId and teamName may be null here.
     */
    private void readIntentExtras() {
        channel = getIntent().getStringExtra("channel");
        teamId = getIntent().getStringExtra("teamId");
        teamName = getIntent().getStringExtra("teamName");
        if (TextUtils.isEmpty(channel)) {
            finish();
            Toast.makeText(this, "聊天频道为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joining happens on every successful read, both from onCreate and from onNewIntent when
        // the channel or team changes.
        joinVoiceChannel(channel);
    }

    /**
     * A null manager means nothing was joined, so it returns at once. Otherwise it leaves the
     * configured channel, asks the thread to exit and waits for it.
     */
    private void releaseVoiceManager() {
        if (voiceManager == null) {
            return;
        }
        voiceManager.leaveChannel(voiceManager.getConfig().channel);
        voiceManager.exit();
        // join blocks until the voice thread ends; if the wait is interrupted, the error is only
        // printed and the field is still cleared below.
        try {
            voiceManager.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        voiceManager = null;
    }

    /**
     * 显示车队信息
     *
     * @param data 车队信息
     */
    private void showNearFleetData(NearFleetData data) {
        // The message list from the response is shown as is; the first response builds the
        // adapter, and later ones swap its data.
        List<String> messages = data.getResult().getInfo();
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(messages);
            messagesList.setAdapter(messageAdapter);
        } else {
            messageAdapter.setMessages(messages);
        }
        // 滚动到最下面
        messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
        // 显示在线成员
        showUsers(data.getResult().getUsers());
    }

    /**
     * 显示成员列表
     *
     * @param users 在线成员列表
     */
    private void showUsers(final List<NearFleetData.User> users) {
        // post defers the update to the UI thread's queue, and isTerminated is checked inside so
        // members aren't added after the screen has gone. The panel is cleared first, so each
        // response replaces the whole member list.
        membersPanel.post(new Runnable() {
            @Override
            public void run() {
                if (!isTerminated()) {
                    membersPanel.clearMembers().addMembers(users);
                }
            }
        });
    }

    /**
     * Fetches team info for the given teamId on an IO thread and delivers the result on the main
     * thread, where showNearFleetData updates messages and members.
     */
    private void loadTeamInfo(String teamId) {
        // A tick or refresh click that arrives while a request is pending is dropped rather than
        // queued.
        if (requesting) {
            return;
        }

        requesting = true;
        Map<String, Object> params = new ApiParams
                .RequestParamsBuilder(this)
                .put("teamId", teamId)
                .build();

        ApiService.getInstance()
                .getTeamInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<NearFleetData>() {

                    @Override
                    protected void onSuccess(NearFleetData data) {
                        super.onSuccess(data);
                        showNearFleetData(data);
                        // The flag is cleared after the data is shown, so a tick fired during
                        // showNearFleetData is still skipped.
                        requesting = false;
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Clearing the flag on failure too lets the next tick or click retry.
                        requesting = false;
                    }
                });
    }

    @Override
    public void onTick() {
        loadTeamInfo(teamId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the voice channel and stopping its thread here ends the voice session when the
        // screen is destroyed.
        releaseVoiceManager();
        if (originMarker != null) {
            originMarker.removeFromMap();
        }
        if (endMarker != null) {
            endMarker.removeFromMap();
        }
    }


    /**
     * 设置地图起点，目的地
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a selection from SearchActivity with its selected-result code and a non-null intent
        // is handled; any other result is ignored.
        if (requestCode == SearchActivity.REQUEST_SEARCH && resultCode == SearchActivity.RESULT_CODE_SELECTED && data != null) {
            PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result");
            if (result != null) {
                // The route always starts at the last known device location, not at a point the
                // user picked.
                LatLng origin = new LatLng(LocationManager2.getLastKnowLocation().getLatitude(),
                        LocationManager2.getLastKnowLocation().getLongitude());
                LatLng end = new LatLng(result.getLatitude(), result.getLongitude());
                destView.setText(result.getAddress());
                // Markers are created and added on the first pick and only moved on later picks,
                // so the map never holds more than one start marker and one end marker.
                if (originMarker == null) {
                    originMarker = new StartPointMarker(mapView, origin);
                    originMarker.addToMap();
                } else {
                    originMarker.setPosition(origin);
                }
                if (endMarker == null) {
                    endMarker = new EndPointMarker(mapView, end);
                    endMarker.addToMap();
                } else {
                    endMarker.setPosition(end);
                }
                // drawRoute searches asynchronously; the markers above already show the new points
                // before the route arrives.
                drawRoute(origin, end);
            }
        }
    }

    /**
     * 删除路线
     */
    private void removeRoute() {
        // Safe to call with no route drawn; the null check makes it a no-op.
        if (routeOverlay != null) {
            routeOverlay.clearPolyline();
            routeOverlay = null;
        }
    }

    /**
     * 绘制路线
     *
     * @param left  起点
     * @param right 终点
     */
    private void drawRoute(final LatLng left, final LatLng right) {
        // left and right are converted to LatLonPoint for the route search; the callback draws the
        // result and then fits the camera.
        mapView.getMap().searchDriveRoute(getContext(),
                new LatLonPoint(left.latitude, left.longitude),
                new LatLonPoint(right.latitude, right.longitude),
                new DefRouteSearchListenerImpl() {
                    @Override
                    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                        // Only a result with code 1000, a non-null result and at least one path is
                        // drawn; otherwise the old route, if any, stays on the map.
                        if (errorCode == 1000 && result != null
                                && !ArrayUtils.isEmpty(result.getPaths())) {
                            LatLonPoint startPos = result.getStartPos();
                            LatLonPoint targetPos = result.getTargetPos();
                            // Only the first returned path is drawn; any alternative paths are
                            // ignored.
                            DrivePath drivePath = result.getPaths().get(0);
                            // 绘制路线
                            removeRoute();
                            // removeRoute runs just before this so the screen shows a single
                            // overlay, and it is skipped on failure so a failed search keeps the
                            // old route.
                            routeOverlay = new DriveRouteOverlay(getContext(), mapView.getMap(),
                                    drivePath, startPos, targetPos);
                            routeOverlay.drawRoute();

                            // 移动视野
                            LatLngBounds.Builder builder = new LatLngBounds.Builder()
                                    .include(left).include(right);
                            // The bounds start from both endpoints and then take in every polyline
                            // point, so a route that bends outside the straight line between start
                            // and end still fits on screen.
                            if (routeOverlay.getPolylineOptions() != null
                                    && !ArrayUtils.isEmpty(routeOverlay.getPolylineOptions().getPoints())) {
                                for (LatLng latLng : routeOverlay.getPolylineOptions().getPoints()) {
                                    builder.include(latLng);
                                }
                            }
                            LatLngBounds latLngBounds = builder.build();
                            // Padding is 50dp on three sides and 75dp on the last, in the order
                            // MapUtils.animateBounds takes them.
                            MapUtils.animateBounds(mapView, latLngBounds,
                                    DisplayUtils.dip2px(getContext(), 50),
                                    DisplayUtils.dip2px(getContext(), 50),
                                    DisplayUtils.dip2px(getContext(), 50),
                                    DisplayUtils.dip2px(getContext(), 75), true, true);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One listener serves all the clickable views; each branch compares the clicked view
        // against a field, and the members panel's refresh button is matched last.
        if (v.equals(closeButton)) {
            onBackPressed();
        } else if (v.equals(smallScreenButton)) {
            // The chat info passed here is what start later compares against to detect the same
            // or a different channel.
            this.backToActivity(MainActivity.class, null);
            // 后台小窗口显示
            ChannelManager.getInstance().show(getContext(), new ChatInfo(channel, teamId, teamName));
        } else if (v.equals(destInputLayout)) {
            // 显示地点搜索界面
            SearchActivity.start(
                    this,
                    LocationManager2.getLastKnowLocation().getCityName(),
                    PoiSearchType.TO,
                    true
            );
        } else if (v.equals(reportIcon)) {
            // 上报路况
            RoadConditionActivity.start(this);
        } else if (v.equals(membersPanel.refreshButton)) {
            // 手动刷新队员列表
            loadTeamInfo(teamId);
        }
    }

    /**
     * 语音管理类
     */
    private VoiceEngineThread getVoiceManager() {
        return voiceManager;
    }

    /**
     * Creates the voice thread only once; it is started and passed through waitForReady before
     * joinVoiceChannel uses its event handler and engine.
     */
    private void ensureVoiceManager() {
        if (voiceManager == null) {
            voiceManager = new VoiceEngineThread(getApplicationContext());
            // 启动语音消息处理线程
            voiceManager.start();
            voiceManager.waitForReady();
        }
    }

    private void joinVoiceChannel(String channel) {
        ensureVoiceManager();
        // This screen registers for channel events so onJoinChannelSuccess and onUserOffline reach
        // it.
        voiceManager.getEventHandler().addListener(this);
        voiceManager.joinChannel(channel, voiceManager.getConfig().uid);
        RtcEngine mRtcEngine = getVoiceManager().getRtcEngine();
        mRtcEngine.setEnableSpeakerphone(true);
        // 默认打开麦克风
        mRtcEngine.muteLocalAudioStream(false);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The uid is masked to an unsigned value for logging. For example, a uid of -1 prints as
        // 4294967295.
        SimpleLog.debug("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is posted to the UI thread, so the screen may have started
                // finishing by the time it runs; the engine is left alone in that case.
                if (isFinishing()) {
                    return;
                }
                RtcEngine engine = voiceManager.getRtcEngine();
                engine.muteLocalAudioStream(false);
            }
        });
    }

    @Override
    public void onEngineEvent(int resourceId, Object... objects) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Logged only; the member list updates through polling, not through this event.
        SimpleLog.debug("onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
    }
}
