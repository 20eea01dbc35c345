/*
 * Shows one motorcade's members on a map, keeps their markers, list rows and voice room in step,
 * and reacts to taps and socket messages. onCreate runs a fixed order: views and the location
 * permission request, then initData reads the serialized ResultBean from the intent and
 * loadMotorcade fills the title, destination and member rows, then the voice room is joined with
 * motorcadeId, then listeners and socket registration. The member list held by titleView is the
 * shared state: index 0 is handled as the local user, and socket handlers move rows so online
 * members (onLineStatus 0) sit ahead of offline ones (1). Switching motorcade, by a new intent or
 * a server switch, goes through applyMotorcadeData, which resets route, markers, countdown and
 * voice before reloading. Avatars load through Glide, so marker and route drawing happens later,
 * when each bitmap arrives.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.inject.From;
import com.mitador.utils.ResourceUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.JsonUtils;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.voice.VoiceCallback;
import com.zaltatro.mobile.voice.VoiceManager;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.GarronexTextureMapFragment;
import com.zaltatro.mobile.map.MapBaseActivity;
import com.zaltatro.mobile.map.MapUtils;
import com.zaltatro.mobile.map.MarkerCache;
import com.zaltatro.mobile.map.RouteNaviActivity;
import com.zaltatro.mobile.map.SearchAddressActivity;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.DestinationData;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.model.MotorcadeBean;
import com.zaltatro.mobile.model.MotorcadeName;
import com.zaltatro.mobile.model.QuitRoomData;
import com.zaltatro.mobile.socket.BizMessageType;
import com.zaltatro.mobile.socket.BizMessageListener;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.socket.model.CoordinateStreamMsg;
import com.zaltatro.mobile.socket.model.MemberInfo;
import com.zaltatro.mobile.socket.model.NewUserOnlineMsg;
import com.zaltatro.mobile.socket.model.OnlineMessage;
import com.zaltatro.mobile.socket.model.UpdateDestMessage;
import com.zaltatro.mobile.socket.model.UpdateFleetNameMessage;
import com.zaltatro.mobile.ui.adapter.MotorcadeFriendAdapter;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog2;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog4;
import com.zaltatro.mobile.ui.view.CustomVoiceView;
import com.zaltatro.mobile.ui.view.MotorcadeListView;
import com.zaltatro.mobile.ui.view.MotorcadePagePanel;
import com.zaltatro.mobile.ui.view.MotorcadeTitleView;
import com.zaltatro.mobile.utils.MotorcadeApi;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.ImageRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MotorcadePageActivity extends MapBaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener, MarkerCache.MarkerListener, BizMessageListener, MotorcadeFriendAdapter.OnItemClickListener, MotorcadeListView.MotorcadeListClickListener, MotorcadePagePanel.PagePanelClickListener, MotorcadeTitleView.ActionListener {
    /**
     * Request code passed to SearchAddressActivity.start; onActivityResult matches it to pick up
     * the chosen place.
     */
    public static final int REQUEST_SEARCH_ADDRESS = 1;
    /**
     * Same value as Activity.RESULT_OK; onActivityResult ignores search results with any other
     * code, such as a cancelled search.
     */
    private static final int RESULT_SUCCESS = -1;
    /**
     * Title bar that owns the member adapter; its getListData list is the list that selection,
     * countdown and socket handlers index into.
     */
    @From(R.id.act_motorcade_page_mt)
    MotorcadeTitleView titleView;
    /**
     * Bottom panel holding the call button and the voice view used by the voice callbacks.
     */
    @From(R.id.act_motorcade_page_mpp)
    MotorcadePagePanel panelView;
    /**
     * First-run guide overlay; it is hidden by a tap on itself or by the invite button.
     */
    @From(R.id.act_motorcade_page_fl)
    FrameLayout guideMask;
    /**
     * Dropdown of the user's motorcades, filled by showMotorcadeList and closed by the centre and
     * divider buttons or by a switch.
     */
    @From(R.id.act_motorcade_page_view)
    MotorcadeListView listView;
    /**
     * Stored in naviState when route navigation starts, so onPause pauses and onResume resumes the
     * voice engine around the navigation screen.
     */
    private static final int REQUEST_NAVI = 100;
    private static final int REQUEST_LOCATION_PERMISSION = 101;
    private TextureAMapView mapView;
    /**
     * Last fix from onLocationChanged; it stays null until the first fix arrives, and the motor
     * and location buttons read it.
     */
    private LatLng currentLatLng;
    /**
     * Timer for the currently selected member; when it fires, the selection flag on that row is
     * cleared and its marker is redrawn.
     */
    private CountDownTimer memberCountdown;
    /**
     * Timer that hides the call button five seconds after refreshPanelState runs.
     */
    private CountDownTimer panelCountdown;
    /**
     * Bundle that loadMotorcade reads; applyMotorcadeData replaces it before reloading.
     */
    private MotorcadeAllOnlineData.ResultBean motorcadeData;
    /**
     * String form of motorcadeInfo.id; used as the voice room, the call request, the destination
     * update and the manage page argument.
     */
    private String motorcadeId;
    private VoiceManager voiceManager;
    private List<MotorcadeAllOnlineData.ResultBean.DataBean> memberList;
    private MotorcadeAllOnlineData.ResultBean.MotorcadeAllInfoBean motorcadeInfo;
    /**
     * Index last chosen through onItemClick; stopCountdownAndSelect uses it to redraw the old
     * marker, and a switch resets it to 0.
     */
    private int selectedIndex = 0;
    /**
     * True once memberCountdown has fired or been stopped; it lets a second tap on the same row
     * reselect it and keeps a stopped timer from being handled twice.
     */
    private boolean countdownFinished = false;
    /**
     * While true, the next valid fix centres the camera on the user through updateSelfMarker,
     * which sets it false; later fixes only move the user's marker. A switch sets it true again.
     */
    public boolean followLocation = true;
    /**
     * Set when the location permission is granted; startCarGroupNavi asks for the permission again
     * only when this is true.
     */
    public boolean permissionGranted = false;
    /**
     * Destination coordinates used for routes and navigation; applyMotorcadeData swaps in a fresh
     * instance, and the setters elsewhere change it in place.
     */
    private NaviLatLng destinationLatLng = new NaviLatLng();
    /**
     * Holds REQUEST_NAVI from the start of navigation until the next onResume, which sets it to
     * -1.
     */
    private int naviState;
    private PoiSearchResult searchResult;
    /**
     * Map helper that keeps member markers by userId plus the route and destination overlays.
     */
    private MarkerCache mapHelper;
    /**
     * Last motorcade list from the server; the dropdown click handlers index into it, and
     * showMotorcadeList sets it before the dropdown opens with rows to click.
     */
    private MotorcadeBean motorcadeBean;
    private CustomVoiceView voiceView;
    public static Activity sActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_motorcade_page;
    }

    @Override
    protected boolean keepLocationActive() {
        return true;
    }

    /**
     * The NEW_TASK flag is added for non-Activity contexts because Android needs it to start an
     * activity from outside one. SINGLE_TOP together with CLEAR_TOP reuses a running instance and
     * delivers the new data to onNewIntent instead of stacking a second page.
     */
    public static void start(Context context, MotorcadeAllOnlineData.ResultBean data) {
        Intent starter = new Intent(context, MotorcadePageActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("data", data);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Registration lets updateMotorcade and quitRoom receive posted events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The order matters: initData sets motorcadeId and mapHelper, initVoice joins the room
        // with that id, and bindListeners calls mapHelper.init, so reordering these leaves null
        // fields.
        setupViews();
        initData();
        initVoice();
        bindListeners();
    }

    @Override
    protected TextureAMapView getMapView() {
        // The map is fetched from the fragment and configured once: zoom controls and the built-in
        // location dot off, a custom location style, and zoom gestures centred on the screen.
        // Later calls return the cached view.
        if (mapView == null) {
            mapView = ((GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.act_motorcade_page_map)).getMap();
            mapView.setZoomControlsEnable(false);
            mapView.getMap().setMyLocationEnabled(false);
            mapView.getMap().setMyLocationStyle(MapUtils.createLocationStyle(this));
            mapView.getMap().getAMap().getUiSettings().setZoomInByScreenCenter(true);
        }
        return mapView;
    }

    private void setupViews() {
        // The flag is stored as soon as the guide shows, so it appears on the first visit only,
        // even if the user leaves without dismissing it.
        if (!DeviceUtils.isMotorcadeGuideShown()) {
            guideMask.setVisibility(View.VISIBLE);
            DeviceUtils.setMotorcadeGuideShown(true);
        } else {
            guideMask.setVisibility(View.GONE);
        }
        voiceView = panelView.getCustomVoiceView();
        setZoom(15);
        // On grant, PermissionRequest calls onLocationPermissionGranted, which starts location
        // updates that feed onLocationChanged.
        PermissionRequester.request(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
    }

    private void initVoice() {
        voiceManager = VoiceManager.getInstance();
        // Must run after initData, because the voice room is joined with motorcadeId; the callback
        // sends init errors to a retry dialog and runtime errors to the voice view.
        voiceManager.init(this, motorcadeId, new MotorcadeVoiceCallback());
        voiceManager.start();
    }

    private void initData() {
        motorcadeData = (MotorcadeAllOnlineData.ResultBean) getIntent().getSerializableExtra("data");
        if (motorcadeData == null || motorcadeData.data == null || motorcadeData.motorcadeInfo == null) {
            finish();
        }
        // getMapView is called here so that the mapView field is set before MarkerCache receives
        // it on the next line.
        getMapView().setOnMapLoadedListener(this);
        mapHelper = new MarkerCache(this, mapView);
        loadMotorcade();
    }

    /**
     * Repeats the bundle check and returns early, so nothing below runs on a bundle without data
     * or motorcadeInfo. It also serves applyMotorcadeData, which calls it after clearing the old
     * state.
     */
    private void loadMotorcade() {
        if (motorcadeData == null || motorcadeData.data == null || motorcadeData.motorcadeInfo == null) {
            finish();
            return;
        }
        motorcadeInfo = motorcadeData.motorcadeInfo;
        motorcadeId = String.valueOf(motorcadeInfo.id);
        showMotorcadeInfo(motorcadeInfo);
        memberList = motorcadeData.data;
        showMembers(false, memberList);
    }

    /**
     * With isRefresh false the first row is selected and avatars are loaded for markers; with true
     * the adapter data is only replaced.
     */
    private void showMembers(boolean isRefresh, List<MotorcadeAllOnlineData.ResultBean.DataBean> data) {
        refreshPanelState(data);
        if (isRefresh) {
            titleView.getMotorcadeFriendAdapter().setData(data);
        } else {
            selectFirstMember(data);
            loadAvatars(data);
        }
    }

    public void showVoiceInitError() {
        // The retry button calls voiceManager.start again, and the exit button closes the page.
        DialogHelper.showDialog(this, "系统提示", "语音初始化失败，请重试", "重试", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceManager.start();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadAvatars(final List<MotorcadeAllOnlineData.ResultBean.DataBean> data) {
        // The loop starts at 1, skipping index 0, the local user, whose marker is drawn by
        // updateSelfMarker; rows with onLineStatus 0 get an avatar request, and offline rows get
        // none.
        for (int i = 1; i < data.size(); i++) {
            final MotorcadeAllOnlineData.ResultBean.DataBean item = data.get(i);
            if (item.onLineStatus == 0) {
                // thumbnail(0.1f) makes Glide show a tenth-size image first; onResourceReady then
                // adds the marker, and the permission request runs when the loaded row belongs to
                // the signed-in user.
                Glide.with(AppEnvironment.getAppContext()).asBitmap().thumbnail(0.1f).load(item.headUrl).listener(new ImageRequestListener(this)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        SimpleLog.debug("url:" + item.headUrl);
                        addMemberMarker(item, resource);
                        if (item.userId.equals(UserSettings.getUserId())) {
                            PermissionRequester.request(MotorcadePageActivity.this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
                        }
                    }
                });
            }
        }
    }

    /**
     * A destination JSON locks the destination field, shows the destination marker and fills
     * destinationLatLng from its mc coordinates; without one, the field is emptied.
     */
    private void showMotorcadeInfo(MotorcadeAllOnlineData.ResultBean.MotorcadeAllInfoBean motorcadeDetail) {
        voiceView.setGroupChatMode(motorcadeDetail.groupChat);
        titleView.setTitleInfo(motorcadeDetail);
        if (motorcadeDetail.destination != null) {
            titleView.getDestEt().setClickable(false);
            sendDestination(motorcadeDetail.destination);
            DestinationData data = JsonUtils.fromJson(motorcadeDetail.destination, DestinationData.class);
            destinationLatLng.setLatitude(data.getMclatitude());
            destinationLatLng.setLongitude(data.getMclongitude());
        } else {
            titleView.getDestEt().setText("");
        }
    }


    /**
     * Only parses the JSON and shows the destination marker through mapHelper; no network request
     * is made.
     */
    private void sendDestination(String dest) {
        DestinationData data = JsonUtils.fromJson(dest, DestinationData.class);
        UpdateDestMessage destData = new UpdateDestMessage();
        destData.lat = data.getMclatitude();
        destData.lng = data.getMclongitude();
        mapHelper.showDestination(destData);
    }

    /**
     * The list must be non-empty, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private void selectFirstMember(List<MotorcadeAllOnlineData.ResultBean.DataBean> data) {
        data.get(0).isSelect = true;
        titleView.getMotorcadeFriendAdapter().setData(data);
        titleView.refreshMembers();
    }

    private void addMemberMarker(MotorcadeAllOnlineData.ResultBean.DataBean item, Bitmap resource) {
        // Skips the signed-in user and offline rows, so a bitmap that arrives after the member
        // went offline adds no marker.
        if (item.userId.equals(UserSettings.getUserId()) || item.onLineStatus == 1) {
            return;
        }
        mapHelper.addMarker(item, resource);
    }

    /**
     * Both the duration and the interval are 5000 ms, so onTick is empty and only onFinish
     * matters. The member is captured by reference and looked up again with indexOf when the timer
     * fires, because socket messages may have moved the row: a member at 3 moved to 1 is handled
     * at 1, and a removed member (index -1) is skipped.
     */
    public void startCountdown(final int position) {
        countdownFinished = false;
        final MotorcadeAllOnlineData.ResultBean.DataBean member = titleView.getListData().get(position);
        memberCountdown = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                countdownFinished = true;
                int current = titleView.getListData().indexOf(member);
                if (current >= 0) {
                    onCountdownFinished(current);
                }
            }
        };
        memberCountdown.start();
    }

    /**
     * Acts only while a timer exists and has not fired; it cancels the timer and redraws the
     * marker at position, which is the previously selected index when called from selectMember.
     */
    public void stopCountdownAndSelect(int position) {
        if (memberCountdown != null && !countdownFinished) {
            countdownFinished = true;
            memberCountdown.cancel();
            loadMarkerAvatar(position);
        }
    }

    /**
     * Clears the selection flag, refreshes that row, then redraws its marker.
     */
    private void onCountdownFinished(final int position) {
        titleView.getListData().get(position).isSelect = false;
        titleView.getMotorcadeFriendAdapter().notifyItemChanged(position);
        loadMarkerAvatar(position);
    }

    private void loadMarkerAvatar(final int position) {
        Glide.with(AppEnvironment.getAppContext()).asBitmap().load(titleView.getListData().get(position).headUrl).thumbnail(0.1f).listener(new ImageRequestListener(this)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Position 0, the local user, passes true to updateMarker and every other row
                // false; updateSelfMarker also passes true for row 0.
                if (position == 0) {
                    mapHelper.updateMarker(titleView.getListData().get(position), true, resource);
                } else {
                    mapHelper.updateMarker(titleView.getListData().get(position), false, resource);
                }
            }
        });
    }

    private void bindListeners() {
        guideMask.setOnClickListener(this);
        panelView.setOnClickView(this);
        titleView.setOnMotorcadeTitleViewClickView(this);
        listView.setOnMotorcadeListClickView(this);
        // mapHelper.init and setupMapListeners run before the marker listener is set, so
        // onMarkerClick is wired on a prepared helper.
        mapHelper.init();
        mapHelper.setupMapListeners();
        mapHelper.setMarkerListener(this);
        titleView.getMotorcadeFriendAdapter().setOnItemClickListener(this);
        // From here onMessage receives socket messages; onDestroy removes the listener.
        SocketMessageDispatcher.getInstance().addListener(this);
        listView.getAdapter().setOnItemClickListener(new MotorcadeFriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // A tap on a dropdown row whose onLineStatus is 0 returns at once; any other row
                // asks for confirmation and then requests the switch.
                if (isMemberSelectable(position)) {
                    return;
                }
                ConfirmDialog2 mConfirmLeaveRb = new ConfirmDialog2(MotorcadePageActivity.this).setContent(ResourceUtils.getString(getApplicationContext(), R.string.motorcade_changae), Gravity.CENTER, "", false);
                mConfirmLeaveRb.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        notifyOfflineMembers(position);
                    }
                });
                mConfirmLeaveRb.show();
            }
        });
    }

    /**
     * Order of steps: clear the old flag, flag the new row, stop the old timer, start a new one,
     * then move the camera.
     */
    private void selectMember(int position) {
        clearSelection();

        // 选中标志刷新
        titleView.getListData().get(position).isSelect = true;
        titleView.getMotorcadeFriendAdapter().notifyItemChanged(position);

        // 切换计时，切图标
        stopCountdownAndSelect(selectedIndex);
        startCountdown(position);

        // 地图移动
        moveToMember(position);
    }

    /**
     * Does nothing when the member has no marker, which is the case for offline rows. With a
     * destination text present, a route from the member to destinationLatLng is drawn after the
     * avatar loads; the null third argument gives no start point, unlike updateSelfMarker.
     */
    private void moveToMember(int position) {
        final MotorcadeAllOnlineData.ResultBean.DataBean item = titleView.getListData().get(position);
        String destAddress = titleView.getDestEt().getText().toString();
        MarkerOverlay marker = mapHelper.getMarkers().get(item.userId);
        if (marker != null) {
            moveCameraTo(marker.getPosition().latitude, marker.getPosition().longitude);
            if (!TextUtils.isEmpty(destAddress)) {
                Glide.with(AppEnvironment.getAppContext()).asBitmap().load(titleView.getListData().get(position).headUrl).thumbnail(0.1f).listener(new ImageRequestListener(this)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mapHelper.showRoute(item, new LatLng(destinationLatLng.getLatitude(), destinationLatLng.getLongitude()), null, resource);
                    }
                });
            }
        }
    }

    /**
     * Stops at the first flagged row, relying on at most one row being selected at a time.
     */
    private void clearSelection() {
        for (int i = 0; i < titleView.getListData().size(); i++) {
            if (titleView.getListData().get(i).isSelect) {
                titleView.getListData().get(i).isSelect = false;
                titleView.getMotorcadeFriendAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("30000072");
        // The voice view reloads its state on each return to the page.
        voiceView.loadState();
        // Only a return from navigation resumes the engine; naviState is then set to -1 so later
        // resumes do not repeat it.
        if (naviState == REQUEST_NAVI) {
            voiceManager.getEngine().Resume();
            naviState = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // naviState is set before RouteNaviActivity starts, so the pause that follows suspends the
        // voice engine while navigation is on screen.
        if (naviState == REQUEST_NAVI) {
            voiceManager.getEngine().Pause();
        }
    }

    /**
     * Unregistering from EventBus and the socket dispatcher stops callbacks into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer keeps its onFinish from touching the views of a destroyed page.
        if (memberCountdown != null) {
            memberCountdown.cancel();
        }
        // Voice is stopped before the shared VoiceManager instance is released.
        voiceManager.stop();
        VoiceManager.getInstance().release();
        SocketMessageDispatcher.getInstance().removeListener(this);
        mapHelper.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * A bundle in the intent replaces the current motorcade through applyMotorcadeData; without
     * one, a toast is shown and the page keeps its current data.
     */
    private void handleIntent(Intent intent) {
        MotorcadeAllOnlineData.ResultBean data = (MotorcadeAllOnlineData.ResultBean) intent.getSerializableExtra("data");
        if (data != null) {
            applyMotorcadeData(data);
        } else {
            ToastHelper.show(this, "数据异常，请稍候重试");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == guideMask) {
            guideMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMotorClick() {
        EventTracker.track("30000079");
        // currentLatLng is null until the first location fix arrives.
        mapHelper.focusOn(currentLatLng);
    }

    @Override
    public void onLocationClick() {
        moveCamera(currentLatLng);
    }

    @Override
    public void onCallClick() {
        EventTracker.track("30000082");
        // The call button is hidden before the request is sent, and it stays hidden whether the
        // request succeeds or fails.
        panelView.setCallVisible(false);
        sendStatusUpdate();
    }

    @Override
    public void onInviteClick() {
        if (guideMask.getVisibility() == View.VISIBLE) {
            guideMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCenterClick() {
        EventTracker.track("30000073");
        // Toggles the dropdown: an open list collapses with the arrow turned from 180 to 0
        // degrees, and a closed one is loaded from the server, opening only on success.
        if (listView.getTitleCl().getVisibility() == View.VISIBLE) {
            AnimationHelper.collapse(listView.getTitleCl(), (Animation.AnimationListener) null);
            AnimationHelper.rotate(titleView.getArrawImage(),180f,0f).setDuration(300).start();
            listView.getTitleCl().setVisibility(View.GONE);
        } else {
            loadMotorcadeList();
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onNavClick() {
        EventTracker.track("30000083");
        startCarGroupNavi();
    }

    @Override
    public void onRightClick() {
        EventTracker.track("30000074");
        // The type of row 0 of the last loaded list goes to the manage page with the motorcade id.
        MotorcadeManageActivity.start(this, memberList.get(0).type, motorcadeId);
    }

    @Override
    public void onDestClick() {
        EventTracker.track("30000075");
        // The chosen place comes back to onActivityResult under REQUEST_SEARCH_ADDRESS.
        SearchAddressActivity.start(this, 0, REQUEST_SEARCH_ADDRESS);
    }

    @Override
    public void onNewClick() {
        EventTracker.track("30000085");
        MotorcadeCreateActivity.start(this);
    }

    @Override
    public void onAddPassengerClick() {
        EventTracker.track("30000086");
        PassAddActivity.start(this, motorcadeInfo.command);
    }

    @Override
    public void onDividerClick() {
        // Same collapse steps as the open branch of onCenterClick.
        AnimationHelper.collapse(listView.getTitleCl(), (Animation.AnimationListener) null);
        AnimationHelper.rotate(titleView.getArrawImage(),180f,0f).setDuration(300).start();
        listView.getTitleCl().setVisibility(View.GONE);
    }

    private void loadMotorcadeList() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).build();
        ApiService.getInstance().getMotorcadeList(params).compose(RxTransformers.applySchedulers()).subscribe(new ApiSubscriber<MotorcadeBean>(this) {
            @Override
            protected void onError(int code, String message) {

            }

            @Override
            protected void onSuccess(MotorcadeBean motorcadeBean) {
                showMotorcadeList(motorcadeBean);
            }
        });
    }

    private void showMotorcadeList(MotorcadeBean data) {
        // The bean is stored before the rows are shown, so the click handlers that index into it
        // have data; the arrow turns from 0 to 180 degrees.
        motorcadeBean = data;
        listView.setMotorcadeListData(data.result.data);
        AnimationHelper.expand(listView.getTitleCl(), (Animation.AnimationListener) null);
        AnimationHelper.rotate(titleView.getArrawImage(),0f,180f).setDuration(300).start();
        listView.getTitleCl().setVisibility(View.VISIBLE);
    }

    private void refreshPanelState(List<MotorcadeAllOnlineData.ResultBean.DataBean> data) {
        // Lists of one member leave the panel as it is and start no timer. Otherwise the call
        // button shows when at most one row is online: statuses [0,1,1] count 1 and show it,
        // [0,0,1] count 2 and hide it. The auto-hide timer starts in both cases.
        if (data.size() > 1) {
            int onlineCount = 0;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).onLineStatus == 0) {
                    onlineCount++;
                }
            }
            if (onlineCount > 1) {
                panelView.setCallVisible(false);
            } else {
                panelView.setCallVisible(true);
            }
            startPanelAutoHide();
        }
    }

    public void startPanelAutoHide() {
        // Five seconds with an empty one-second tick; onFinish hides the call button.
        panelCountdown = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                panelView.setCallVisible(false);
            }
        };
        panelCountdown.start();
    }

    private void sendStatusUpdate() {
        // Asks the server to call the motorcade's members; a failure shows a toast, and success
        // only defers to the ApiSubscriber default.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId)
                .build();
        ApiService.getInstance().callMembers(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(this) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastHelper.show(AppEnvironment.getAppContext(), "网络异常发送失败");
                    }

                    @Override
                    protected void onSuccess(BaseData baseData) {
                        super.onSuccess(baseData);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        EventTracker.track("30000077");
        // A second tap on the selected row is ignored while its timer runs. For example, tapping
        // row 2 twice within five seconds does nothing the second time, while a tap after the
        // timer fires selects row 2 again.
        if (selectedIndex == position && !countdownFinished) {
            return;
        }
        selectMember(position);
        selectedIndex = position;
    }

    /**
     * Returns true when the dropdown row at position has onLineStatus 0; a position outside the
     * list returns false.
     */
    private boolean isMemberSelectable(int position) {
        List<MotorcadeBean.ResultData.MotorcadeData> motorcadeDatas = motorcadeBean.result.data;
        for (int i = 0; i < motorcadeDatas.size(); i++) {
            if (motorcadeDatas.get(i).onLineStatus == 0 && i == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one switch request for every other row with onLineStatus 0, each moving toward the
     * tapped row's id. For example, statuses [0,1,0] and position 1 give requests (id0 to id1) and
     * (id2 to id1), and each success reloads the page through applyMotorcadeData.
     */
    private void notifyOfflineMembers(final int position) {
        List<MotorcadeBean.ResultData.MotorcadeData> motorcadeDatas = motorcadeBean.result.data;
        for (int i = 0; i < motorcadeDatas.size(); i++) {
            if (motorcadeDatas.get(i).onLineStatus == 0 && i != position) {
                requestMotorcadeChange(motorcadeDatas.get(i).id, motorcadeDatas.get(position).id);
            }
        }
    }

    private void requestMotorcadeChange(int requestedMotorcadeId, int targetMotorcadeId) {
        // On failure the server's message is shown; on success the returned ResultBean replaces
        // the page's motorcade.
        MotorcadeApi.switchMotorcade(this, requestedMotorcadeId, targetMotorcadeId, new MotorcadeApi.MotorcadeCallback() {
            @Override
            public void onFailure(int status, String message) {
                ToastHelper.show(AppEnvironment.getAppContext(), message);
            }

            @Override
            public void onSuccess(MotorcadeAllOnlineData data) {
                applyMotorcadeData(data.result);
            }
        });
    }

    private void applyMotorcadeData(MotorcadeAllOnlineData.ResultBean data) {
        // motorcadeId changes first because resetVoice joins the room named by it.
        motorcadeId = String.valueOf(data.motorcadeInfo.id);
        mapHelper.clearRoute();
        titleView.getDestEt().setClickable(true);
        listView.getTitleCl().setVisibility(View.GONE);
        AnimationHelper.rotate(titleView.getArrawImage(),180f,0f).setDuration(300).start();
        destinationLatLng = new NaviLatLng();
        followLocation = true;
        resetVoice();
        // The timer is stopped with the old selectedIndex before it is reset to 0, so the old
        // marker is redrawn first.
        stopCountdownAndSelect(selectedIndex);
        selectedIndex = 0;
        motorcadeInfo = null;
        // Markers are removed from the map and the map is emptied, so loadMotorcade starts with no
        // markers from the previous motorcade.
        mapHelper.clearMarkers();
        mapHelper.getMarkers().clear();
        motorcadeData = data;
        loadMotorcade();
    }

    /**
     * Joins the room in motorcadeId, so callers must set the new id before calling it.
     */
    public void resetVoice() {
        panelView.getCustomVoiceView().resetState();
        voiceManager.stop();
        voiceManager.joinRoom(motorcadeId);
    }

    @Override
    public void onLocationChanged(GarronexLocation location) {
        // The raw fix is stored for the camera buttons before the map is updated.
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        onLocationUpdate(location.getLatitude(), location.getLongitude());
    }

    /**
     * Fixes that fail CoordinateUtils.isValidLatLng leave the map unchanged.
     */
    private void onLocationUpdate(double latitude, double longitude) {
        if (CoordinateUtils.isValidLatLng(latitude, longitude)) {
            // The first valid fix while following centres the camera and redraws the user through
            // updateSelfMarker; after that, each fix moves the marker of row 0 through
            // mapHelper.updatePosition.
            if (followLocation) {
                updateSelfMarker(latitude, longitude);
            } else {
                mapHelper.updatePosition(new LatLng(latitude, longitude), titleView.getListData().get(0));
            }
        }
    }

    private void moveCameraTo(double latitude, double longitude) {
        // Invalid coordinates leave the camera and zoom where they are.
        if (CoordinateUtils.isValidLatLng(latitude, longitude)) {
            setZoom(15);
            LatLng selfLocation = new LatLng(latitude, longitude);
            moveCamera(selfLocation);
        }
    }

    private void updateSelfMarker(double latitude, double longitude) {
        // Starting the timer for row 0 makes the user's row the one whose selection expires after
        // five seconds.
        startCountdown(0);
        setZoom(15);
        LatLng selfLocation = new LatLng(latitude, longitude);
        moveCamera(selfLocation);
        final MotorcadeAllOnlineData.ResultBean.DataBean item = titleView.getListData().get(0);
        String destAddress = titleView.getDestEt().getText().toString();
        LatLng latLngDestination = null;
        if (!TextUtils.isEmpty(destAddress)) {
            latLngDestination = new LatLng(destinationLatLng.getLatitude(), destinationLatLng.getLongitude());
        }
        // The coordinates are written into row 0 of the shared list, so later readers of that row
        // see the latest fix.
        item.lat = latitude;
        item.lng = longitude;
        final LatLng finalLatLngDestination = latLngDestination;
        Glide.with(AppEnvironment.getAppContext()).asBitmap().load(titleView.getListData().get(0).headUrl).thumbnail(0.1f).listener(new ImageRequestListener(this)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Whether a destination exists is checked again when the bitmap arrives; with one,
                // a route from the user's fix to the destination is drawn, otherwise a plain
                // marker.
                if (hasDestination()) {
                    mapHelper.showRoute(item, finalLatLngDestination, new LatLng(latitude, longitude), resource);
                } else {
                    mapHelper.updateMarker(item, true, resource);
                }
            }
        });
        // Set right away, before the avatar loads, so the next fixes take the updatePosition
        // branch.
        followLocation = false;
    }

    /**
     * A destination counts as set when the title field shows text, not by checking the
     * coordinates.
     */
    public boolean hasDestination() {
        String destAddress = titleView.getDestEt().getText().toString();
        return !TextUtils.isEmpty(destAddress);
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequest hands the result to the methods marked @PermissionSuccess or
        // @PermissionFail.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onLocationPermissionGranted(int requestCode) {
        permissionGranted = true;
        startLocation();
    }

    @PermissionFail
    public void onPermissionDenied(int requestCode, List<String> deniedInfo) {
        // Denial is only logged; location never starts, so currentLatLng stays null and the camera
        // buttons have no fix.
        SimpleLog.debug("deniedInfo:" + deniedInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == RESULT_SUCCESS) {
            // The chosen place is first sent to the server; the page changes only after the update
            // succeeds.
            searchResult = (PoiSearchResult) data.getSerializableExtra(SearchAddressActivity.EXTRA_RESULT_DATA);
            updateDestination(searchResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCarGroupNavi() {
        GarronexLocation location = LocationManager2.getLastLocation();
        // Navigation needs a valid last known location; without one a toast is shown, and the
        // permission is asked for again when it had been granted before.
        if (location == null || !CoordinateUtils.isValidLatLng(location.getLatitude(), location.getLongitude())) {
            ToastHelper.show(AppEnvironment.getAppContext(), "无法定位当前位置");
            if (permissionGranted) {
                PermissionRequester.request(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
            }
            return;
        }
        // The destination must pass isValidLatLng, so a motorcade without a chosen destination
        // cannot start navigation.
        if (destinationLatLng != null && !CoordinateUtils.isValidLatLng(destinationLatLng.getLatitude(), destinationLatLng.getLongitude())) {
            ToastHelper.show(getApplicationContext(), "请先设置目的地");
            return;
        }
        CalculateRouteEntity entity = new CalculateRouteEntity()
                .setRouteType(CalculateRouteType.Drive)
                .setOrigin(new NaviLatLng(location.getLatitude(), location.getLongitude()))
                .setDestination(destinationLatLng);
        // Set before the navigation screen opens so onPause, which follows, pauses the voice
        // engine.
        naviState = REQUEST_NAVI;
        RouteNaviActivity.startNavi(this, entity, true);
    }

    private void updateDestination(final PoiSearchResult searchResult) {
        // The request nests JSON twice: the destination is serialized into a string under
        // "destination", next to "id", and that map is serialized again as the "motorCade"
        // parameter, shaped like {"id":"12","destination":"{...}"}.
        Map<String, Object> map = new HashMap<>();
        map.put("id", motorcadeId);
        DestinationData destinationData = new DestinationData();
        destinationData.setDestinationName(searchResult.getName());
        destinationData.setMclatitude(searchResult.getLatitude());
        destinationData.setMclongitude(searchResult.getLongitude());
        Gson gson = new Gson();
        map.put("destination", gson.toJson(destinationData));
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).put("motorCade", new Gson().toJson(map)).build();
        ApiService.getInstance().updateMotorcade(params).compose(RxTransformers.applySchedulers()).subscribe(new ApiSubscriber<BaseData>(this) {
            @Override
            protected void onError(int code, String message) {
                ToastHelper.show(AppEnvironment.getAppContext(), message);
            }

            @Override
            protected void onSuccess(BaseData baseData) {
                applyDestination(searchResult);
            }
        });
    }

    /**
     * Writes the place into destinationLatLng in place, shows its marker and name, and locks the
     * destination field.
     */
    private void applyDestination(PoiSearchResult searchResult) {
        if (searchResult != null) {
            destinationLatLng.setLatitude(searchResult.getLatitude());
            destinationLatLng.setLongitude(searchResult.getLongitude());
        }
        UpdateDestMessage destData = new UpdateDestMessage();
        destData.lat = searchResult.getLatitude();
        destData.lng = searchResult.getLongitude();
        mapHelper.showDestination(destData);
        titleView.getDestEt().setText(searchResult.getName());
        titleView.getDestEt().setClickable(false);
    }

    @Override
    public void onMessage(BizMessageType mBizMessageType, String message) {
        // Dispatches on the message type, and each handler parses the JSON text into its own
        // model; types not listed here are ignored.
        if (mBizMessageType == BizMessageType.carTeamCoordinate) {
            SimpleLog.info("MOTORCADE_SOCKET", "车队坐标下发" + message);
            onCoordinateStream(message);
        } else if (mBizMessageType == BizMessageType.voiceSwitch) {
            onGroupChatMode(message);
        } else if (mBizMessageType == BizMessageType.updateDestination) {
            SimpleLog.info("MOTORCADE_SOCKET", "修改了目的地" + message);
            onDestinationUpdated(message);
        } else if (mBizMessageType == BizMessageType.dissolve) {
            SimpleLog.info("MOTORCADE_SOCKET", "车队被解散了" + message);
            onDissolved(message);
        } else if (mBizMessageType == BizMessageType.kickOut) {
            SimpleLog.info("MOTORCADE_SOCKET", "被踢出车队" + message);
            onMemberKicked(message);
        } else if (mBizMessageType == BizMessageType.quit) {
            SimpleLog.info("MOTORCADE_SOCKET", "退出车队" + message);
            onMemberQuit(message);
        } else if (mBizMessageType == BizMessageType.onTheLine) {
            SimpleLog.info("MOTORCADE_SOCKET", "有人上线" + message);
            onMemberOnline(message);
        } else if (mBizMessageType == BizMessageType.offTheLine) {
            SimpleLog.info("MOTORCADE_SOCKET", "有人下线" + message);
            onMemberOffline(message);
        } else if (mBizMessageType == BizMessageType.updateMotorcadeName) {
            SimpleLog.info("MOTORCADE_SOCKET", "修改车队名称" + message);
            onMotorcadeRenamed(message);
        } else if (mBizMessageType == BizMessageType.newUserOnline) {
            SimpleLog.info("MOTORCADE_SOCKET", "新增成员" + message);
            onNewMember(message);
        }
    }

    private void onCoordinateStream(String message) {
        // The parsed member list goes straight to mapHelper.updateMembers, which moves the
        // markers.
        CoordinateStreamMsg streamMsg = JsonUtils.fromJson(message, CoordinateStreamMsg.class);
        ArrayList<CoordinateStreamMsg.Member> members = streamMsg.members;
        mapHelper.updateMembers(members);
    }

    private void updateMemberCoordinates(ArrayList<CoordinateStreamMsg.Member> members) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        Map<String, CoordinateStreamMsg.Coordinate> coordinateMap = new HashMap<>();
        List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
        for (int i = 0; i < data.size(); i++) {
            MotorcadeAllOnlineData.ResultBean.DataBean targetItem = data.get(i);
            CoordinateStreamMsg.Coordinate coordinate = new CoordinateStreamMsg.Coordinate();
            coordinate.lat = targetItem.lat;
            coordinate.lng = targetItem.lng;
            coordinateMap.put(targetItem.userId, coordinate);
        }
        for (CoordinateStreamMsg.Member item : members) {
            CoordinateStreamMsg.Coordinate existTarget = coordinateMap.get(item.userId);
        }
    }

    private void onGroupChatMode(String message) {
    }

    private void onDestinationUpdated(String message) {
        // Applies a destination set by another member: coordinates, marker and address text are
        // updated, the navigation button is shown and the field is locked.
        UpdateDestMessage destData = JsonUtils.fromJson(message, UpdateDestMessage.class);
        destinationLatLng.setLatitude(destData.lat);
        destinationLatLng.setLongitude(destData.lng);
        mapHelper.showDestination(destData);
        titleView.getDestEt().setText(destData.address);
        titleView.setNavVisibility(true);
        destinationLatLng.setLatitude(destData.lat);
        destinationLatLng.setLongitude(destData.lng);
        titleView.getDestEt().setClickable(false);
    }

    private void onDissolved(String message) {
        // Confirming opens MainActivity; this page is not finished here.
        ConfirmDialog4 dialog = new ConfirmDialog4(this).setContent(ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.dissolve_title), false);
        dialog.setConfirmListener(new ConfirmDialog4.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Activity跳转
                Intent intent = new Intent(MotorcadePageActivity.this, MainActivity.class);
                MotorcadePageActivity.this.startActivity(intent);
            }
        });
        dialog.show();
    }

    private void onMemberKicked(String message) {
        MemberInfo memberInfo = JsonUtils.fromJson(message, MemberInfo.class);
        // When the kicked user is the signed-in user, a dialog leads to MotorcadeActivity and
        // closes the page; otherwise only that member's row and marker are removed.
        if (memberInfo.userId.equals(UserSettings.getUserId())) {
            ConfirmDialog4 dialog = new ConfirmDialog4(this).setContent(ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.removeed_title), false);
            dialog.setConfirmListener(new ConfirmDialog4.ConfirmListener() {
                @Override
                public void onConfirm() {
                    MotorcadeActivity.start(MotorcadePageActivity.this);
                    finish();
                }
            });
            dialog.show();
        } else {
            List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).userId.equals(memberInfo.userId)) {
                    titleView.getMotorcadeFriendAdapter().removeItem(i);
                    titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
                    break;
                }
            }
            mapHelper.removeMarker(memberInfo.userId);
        }
    }

    /**
     * Removes the leaving member's row and marker, then refreshes the member display in the title.
     */
    private void onMemberQuit(String message) {
        MemberInfo memberInfo = JsonUtils.fromJson(message, MemberInfo.class);
        List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).userId.equals(memberInfo.userId)) {
                titleView.getMotorcadeFriendAdapter().removeItem(i);
                titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
                break;
            }
        }
        mapHelper.removeMarker(memberInfo.userId);
        titleView.refreshMembers();
    }

    /**
     * Marks the member online, adds a marker once the avatar loads, and moves the row toward the
     * top. A row already at 1 is only refreshed; otherwise it is removed and inserted at 2 when
     * row 1 is an online member of type 0, or at 1 when it is not.
     */
    private void onMemberOnline(String message) {
        OnlineMessage memberInfo = JsonUtils.fromJson(message, OnlineMessage.class);
        List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
        for (int i = 0; i < data.size(); i++) {
            final MotorcadeAllOnlineData.ResultBean.DataBean item = data.get(i);
            if (item.userId.equals(memberInfo.userId)) {
                item.onLineStatus = 0;
                Glide.with(AppEnvironment.getAppContext()).asBitmap().load(item.headUrl).thumbnail(0.1f).listener(new ImageRequestListener(this)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mapHelper.addMarker(item, resource);
                    }
                });
                if (i == 1) {
                    titleView.getMotorcadeFriendAdapter().notifyItemChanged(i);
                } else {
                    titleView.getMotorcadeFriendAdapter().removeItem(i);
                    if (data.get(1).type == 0 && data.get(1).onLineStatus == 0) {
                        data.add(2, item);
                        titleView.getMotorcadeFriendAdapter().notifyItemInserted(2);
                        titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
                    } else {
                        data.add(1, item);
                        titleView.getMotorcadeFriendAdapter().notifyItemInserted(1);
                        titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    private void onMemberOffline(String message) {
        MemberInfo memberInfo = JsonUtils.fromJson(message, MemberInfo.class);
        mapHelper.removeMarker(memberInfo.userId);
        // itemIndex becomes the row just before the first offline row, the last online one.
        // Example: statuses [0,0,0,1] give itemIndex 2. When no row is offline, or the first
        // offline row is at index 1 so that i - 1 is 0, itemIndex falls back to the last index.
        int itemIndex = 0;
        List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).onLineStatus == 1) {
                itemIndex = i - 1;
                break;
            }
        }
        if (itemIndex == 0) {
            itemIndex = data.size() - 1;
        }
        for (int i = 0; i < data.size(); i++) {
            MotorcadeAllOnlineData.ResultBean.DataBean item = data.get(i);
            if (item.userId.equals(memberInfo.userId)) {
                item.onLineStatus = 1;
                // A row already at itemIndex is only refreshed; otherwise a copy is inserted after
                // itemIndex and removeItem(i) drops the old row. For example, row 1 going offline
                // in [0,0,0,1] is inserted at 3 before removeItem(1).
                if (itemIndex == i) {
                    titleView.getMotorcadeFriendAdapter().notifyItemChanged(i);
                } else {
                    data.add(itemIndex + 1, item);
                    titleView.getMotorcadeFriendAdapter().notifyItemInserted(itemIndex + 1);
                    titleView.getMotorcadeFriendAdapter().removeItem(i);
                    titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private void onMotorcadeRenamed(String message) {
        // Applies a name change sent over the socket to the title.
        UpdateFleetNameMessage nameMessage = JsonUtils.fromJson(message, UpdateFleetNameMessage.class);
        titleView.getMotorcadeNameView().setText(nameMessage.name);
    }

    private void onNewMember(String message) {
        NewUserOnlineMsg newUser = JsonUtils.fromJson(message, NewUserOnlineMsg.class);
        // The new row is built from the socket message as type 1 and online, and its marker is
        // added once the avatar loads.
        final MotorcadeAllOnlineData.ResultBean.DataBean newMember = new MotorcadeAllOnlineData.ResultBean.DataBean();
        newMember.userId = newUser.userId;
        newMember.lat = newUser.lat;
        newMember.lng = newUser.lng;
        newMember.headUrl = newUser.userImgUrl;
        newMember.name = newUser.userName;
        newMember.type = 1;
        newMember.onLineStatus = 0;
        Glide.with(AppEnvironment.getAppContext()).asBitmap().load(newUser.userImgUrl).thumbnail(0.1f).listener(new ImageRequestListener(this)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mapHelper.addNewMemberMarker(newMember, resource);
            }
        });
        List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
        // offlineIndex ends at the first entry after index 0 with onLineStatus 1. For example,
        // statuses [0,0,1,1] give offlineIndex 2 and onlineCount 2, and the new member is
        // inserted at 2.
        int offlineIndex = 0;
        int onlineCount = 0;
        for (int i = 0; i < data.size(); i++) {
            MotorcadeAllOnlineData.ResultBean.DataBean item = data.get(i);
            if (item.onLineStatus == 1) {
                if (offlineIndex == 0) {
                    offlineIndex = i;
                }
            } else {
                onlineCount++;
            }
        }
        // The new row goes before the first offline row, or at the end when every row is online.
        // When row 0 is the only offline row, neither branch runs: the member gets a marker but no
        // list row.
        if (offlineIndex != 0) {
            data.add(offlineIndex, newMember);
            titleView.getMotorcadeFriendAdapter().notifyItemInserted(offlineIndex);
            titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
            titleView.refreshMembers();
        } else if (onlineCount == data.size()) {
            data.add(onlineCount, newMember);
            titleView.getMotorcadeFriendAdapter().notifyItemInserted(onlineCount);
            titleView.getMotorcadeFriendAdapter().notifyDataSetChanged();
            titleView.refreshMembers();
        }
    }

    @Override
    public void onMarkerClick(Marker carMarker) {
        EventTracker.track("30000078");
        // The marker's attached object is cast to a member row, and a matching userId in the
        // marker map selects that row the same way a tap on the list does.
        MotorcadeAllOnlineData.ResultBean.DataBean mClickedMarkerObject = (MotorcadeAllOnlineData.ResultBean.DataBean) carMarker.getObject();
        for (Map.Entry<String, MarkerOverlay> member : mapHelper.getMarkers().entrySet()) {
            if (member.getKey().equals(mClickedMarkerObject.userId)) {
                selectMemberByUserId(member.getKey());
            }
        }
    }

    /**
     * Has no break, so every row with this userId goes through onItemClick.
     */
    public void selectMemberByUserId(String userId) {
        List<MotorcadeAllOnlineData.ResultBean.DataBean> data = titleView.getListData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).userId.equals(userId)) {
                onItemClick(i);
            }
        }
    }

    /**
     * Delivered on the main thread, where view updates have to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMotorcade(MotorcadeName motorcadeName) {
        titleView.getMotorcadeNameView().setText(motorcadeName.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitRoom(QuitRoomData data) {
        voiceManager.start();
    }

    /**
     * Sends voice init errors to the retry dialog and runtime errors to the panel's voice view;
     * start and stop need no handling here.
     */
    public class MotorcadeVoiceCallback extends VoiceCallback {
        @Override
        public void onInitError(int error) {
            showVoiceInitError();
        }

        @Override
        public void onError(int error) {
            panelView.getCustomVoiceView().onVoiceError(error);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }
}
