/*
 * Full-screen turn-by-turn navigation screen built around RouteNaviView, with the route passed in
 * as a CalculateRouteEntity extra. Once the map has loaded, startNavigation starts the view and
 * asks for location permission; a grant toggles navigation, while a denial exits. The back key and
 * the navigation-start callback open a confirm dialog, and an EventBus request with code 0 calls
 * exitNavi directly; exitNavi may return the drive strategy and posts the matching microphone
 * request. RouteNaviManager holds the navigation state and is stopped when the activity finishes.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.toast.ToastUtils;
import com.amap.api.maps.AMap;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.SimpleToast;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.BaseNaviActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviEventListener;
import com.zaltatro.mobile.map.widget.RouteNaviView;
import com.zaltatro.mobile.model.event.MotorcadeVoiceEvent;
import com.zaltatro.mobile.model.event.RouteNaviEvent;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouteNaviActivity extends BaseNaviActivity implements
                                AMap.OnMapLoadedListener, NaviEventListener {

    private static final String TAG3 = "RouteNaviActivity";
    protected RouteNaviView naviView;


    /**
     * Refuses to open without an origin and a destination; with shutdownPrevious set, a navigation
     * already running in RouteNaviManager is stopped before the new screen launches.
     */
    public static void startNavi(Activity context, CalculateRouteEntity entity, boolean shutdownPrevious) {

        if (entity == null || entity.getOrigin() == null || entity.getDestination() == null) {
            SimpleToast.show(AppEnvironment.getAppContext(), "起始点/终点信息不能为空");
            return;
        }

        if (shutdownPrevious && RouteNaviManager.getInstance().isNavigationStarted()) {
            RouteNaviManager.getInstance().stopNavigation();
        }

        Intent intent = new Intent(context, RouteNaviActivity.class);
        intent.putExtra("entity", entity);
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same checks, but it never stops a running navigation, and the caller can receive the drive
     * route strategy that exitNavi sets.
     */
    public static void startNaviForResult(Activity activity, CalculateRouteEntity entity, int requestCode) {
        if (entity == null || entity.getOrigin() == null || entity.getDestination() == null) {
            ToastUtils.show("起始点/终点信息不能为空");
            return;
        }
        Intent intent = new Intent(activity, RouteNaviActivity.class);
        intent.putExtra("entity", entity);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected boolean isCustomStatusBar() {
        return true;
    }

    /**
     * Called from onMapLoaded, so the view starts only on a loaded map; the toggle itself waits
     * for the permission result.
     */
    protected void startNavigation() {
        naviView.startNavi();
        naviView.setVisibility(View.VISIBLE);
        PermissionRequester.request(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        // Posts a microphone request with false; exitNavi posts the same request with true.
        if (RouteNaviManager.getInstance().isRouteFlagOne()) {
            EventBus.getDefault().post(new MotorcadeVoiceEvent(MotorcadeVoiceEvent.MODIFY_MIC_REQUEST, false));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_navi);
        naviView = findViewById(R.id.route_navi_view);
        StatusBarUtil.setTranslucentLayoutWithColor(this,true,
                getResources().getColor(R.color.transparent), true);   //沉浸式

        // The view receives the activity lifecycle calls here and in onResume, onPause and
        // onDestroy.
        naviView.onCreate(savedInstanceState);
        naviView.attachRoute(this,  (CalculateRouteEntity)
                getIntent().getParcelableExtra("entity"));
        naviView.setMotorcadeVoiceOpen(RouteNaviManager.getInstance().isRouteFlagTwo());
        naviView.setOnMapLoadedListener(this);
        naviView.setRouteNaviViewListener(this);
        // Unregistered in onPause when finishing, otherwise in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
        EventTracker.track("30000042");
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
        // Navigation is stopped only when the activity is finishing, not on every pause, so it
        // keeps running while the screen is merely in the background.
        if (isFinishing()) {
            RouteNaviManager.getInstance().stopNavigation();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The check avoids a second unregister when onPause has already done it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        naviView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks for confirmation first.
        showExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionRequest, which dispatches to the PermissionSuccess and
        // PermissionFail methods below.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onNaviPermissionGranted(int requestCode) {
        SimpleLog.error(TAG3, "onPermissionSuccess");
        // Runs only after startNavigation has already called startNavi on the view.
        naviView.toggleNavigation();
    }

    @PermissionFail
    public void onNaviPermissionDenied(int requestCode, List<String> permissions) {
        exitNavi();
    }

    @Override
    public void onNaviStop() {
    }

    @Override
    public void onNaviPause() {
    }

    @Override
    public void onNaviStart() {
        showExitDialog();
    }

    @Override
    public void onMapLoaded() {
        startNavigation();
    }

    private void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleText("导航提示");
        confirmDialog.setContentText("确定退出导航？");
        confirmDialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitNavi();
            }
        });

        confirmDialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        confirmDialog.show();
    }

    private void exitNavi() {
        // Only drive routes set a result, carrying the route strategy with RESULT_OK; other route
        // types finish without setting one here.
        if (naviView.getCalculateRouteEntity().getRouteType() == CalculateRouteType.Drive) {
            Intent intent = new Intent();
            intent.putExtra("routeStrategy", naviView.getRouteStrategy());
            setResult(RESULT_OK, intent);
        }
        if (RouteNaviManager.getInstance().isRouteFlagOne()) {
            EventBus.getDefault().post(new MotorcadeVoiceEvent(MotorcadeVoiceEvent.MODIFY_MIC_REQUEST, true));
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealNaviRequest(RouteNaviEvent event) {
        // Code 0 closes navigation without the confirm dialog; other codes are ignored.
        if (event.code == 0) {
            exitNavi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMotorcadeVoice(MotorcadeVoiceEvent event) {
        // Only MODIFY_SOUND_RESULT events are applied, updating both the stored voice setting and
        // the shown state.
        if (event.type == MotorcadeVoiceEvent.MODIFY_SOUND_RESULT && naviView != null) {
            naviView.setMotorcadeVoiceOpen(event.result);
            naviView.setMotorcadeVoiceState(event.result);
        }
    }
}
