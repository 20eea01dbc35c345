/*
 * Full-screen turn-by-turn navigation between the start and end points of a CalculateRouteEntity.
 * Setup waits for the first window focus, then wires RouteNaviView, creates NaviController and
 * MapLocationHelper, and requests navigation permissions. A grant leads to startCalculation(), and
 * a denial closes the screen. NaviController's success callback starts guidance on the first
 * route, and its failure callback offers a retry. While the screen is visible, LoopRequestManager
 * ticks recenter the map on the last location; leaving goes through a confirm dialog that can
 * return the chosen drive strategy.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;

import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.map.MapLocationHelper;
import com.zaltatro.mobile.map.NaviController;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviMapListener;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.listener.MapLoadListener;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog3;
import com.zaltatro.mobile.ui.view.RouteNaviView;
import com.zaltatro.mobile.dialog.DialogHelper;
import com.zaltatro.mobile.utils.LoadingDialog;
import com.zaltatro.mobile.utils.LoopRequestManager;
import com.zaltatro.mobile.utils.SessionManager;
import com.zaltatro.mobile.utils.permissiongen.PermissionCodes;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionResultHandler;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.util.List;

public class RouteNaviActivity extends BaseNaviActivity
    implements NaviMapListener, MapLoadListener, LoopRequestManager.TickListener {
  @From(R.id.route_navi_view) protected RouteNaviView routeNaviView;
  /**
   * The last location reported to onLocationChange; it stays null until the first fix, and onTick
   * passes it to the map as it is.
   */
  protected NaviLatLng currentCoord;
  protected CalculateRouteEntity routeEntity;
  protected NaviController naviController;
  private MapLocationHelper mapController;
  /**
   * Makes setupNavi() run only on the first focus gain; later focus changes do nothing.
   */
  private boolean initialized = false;
  /**
   * Read from the "isCalculateRoute" extra: true from startNaviForResult(), false from
   * startNavi(), and true when the extra is absent. It decides whether an already calculated route
   * is reused, whether a strategy result is returned, and how onDestroy() releases the controller.
   */
  private boolean calculateRouteMode;
  private LoadingDialog progressDialog;

  public static void startNavi(Activity activity, CalculateRouteEntity entity) {
    // Both start methods reject a missing entity or a missing endpoint with a toast and open
    // nothing.
    if (entity == null || entity.getStartPoint() == null || entity.getEndPoint() == null) {
      ToastHelper.show(BaseApp.getInstance(), "起始点/终点信息不能为空");
      return;
    }
    Intent intent = new Intent(activity, RouteNaviActivity.class);

    intent.putExtra("entity", entity);
    intent.putExtra("isCalculateRoute", false);
    activity.startActivity(intent);
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  public static void startNaviForResult(Activity activity, CalculateRouteEntity entity, int routeId, int requestCode) {
    if (entity == null || entity.getStartPoint() == null || entity.getEndPoint() == null) {
      ToastHelper.show(BaseApp.getInstance(), "起始点/终点信息不能为空");
      return;
    }
    Intent intent = new Intent(activity, RouteNaviActivity.class);

    intent.putExtra("entity", entity);
    intent.putExtra("routeId", routeId);
    intent.putExtra("isCalculateRoute", true);
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && !initialized) {
      initialized = true;
      setupNavi();
    }
  }

  protected void setupNavi() {
    routeNaviView.setActivity(this);
    routeNaviView.setCalculateRouteEntity(routeEntity);
    routeNaviView.setRouteNaviViewListener(this);
    routeNaviView.init();
    routeNaviView.setVisibility(View.VISIBLE);
    initNaviComponents();
    // Results come back through onRequestPermissionsResult() to the annotated
    // onPermissionGranted() or onPermissionDenied().
    PermissionRequester.request(this, PermissionCodes.PermissionGroup.NAVIGATION);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_route_navi);
    readIntentExtras();
    // naviView is a field from the base class; initNaviComponents() reads its map later, so it
    // must be assigned here, before setupNavi() runs.
    naviView = routeNaviView.getaMapNaviViewWrap();
  }

  private void startSession() {
    SessionManager.getInstance().start(this, null);
  }

  private void initNaviComponents() {
    naviController = new NaviController(getContext(), naviView.getMap(), this);
    mapController = new MapLocationHelper(this, routeNaviView.getGarronexNaviMapView()).setListener(this);
  }

  private void readIntentExtras() {
    progressDialog = new LoadingDialog();
    routeEntity = getIntent().getParcelableExtra("entity");
    calculateRouteMode = getIntent().getBooleanExtra("isCalculateRoute", true);
  }

  protected void startCalculation() {
    // BaseApp.hasCalculatedRoute is a static flag shared across the app. Once any calculation has
    // been requested, a screen in calculate mode starts guidance on NaviController instead of
    // calculating again, while plain mode calculates every time.
    if (calculateRouteMode && BaseApp.hasCalculatedRoute) {
      naviController.startNavi();
    } else {
      requestRouteCalculation();
      BaseApp.hasCalculatedRoute = true;
    }
  }

  public void requestRouteCalculation() {
    progressDialog.show(this, getString(R.string.navi_calculating));
    // After 500 ms, current guidance is stopped and, for driving routes, the strategy chosen in
    // the view is copied into the entity before calculating. The loading dialog stays up until the
    // success or failure callback dismisses it.
    DelayUtils.postDelayed(new Runnable() {
      @Override public void run() {
        naviController.stopNavi();
        if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
          routeEntity.setRouteStrategy(routeNaviView.getRouteStrategy());
        }
        naviController.calculateRoute(routeEntity);
      }
    }, 500);
  }

  @Override protected void onResume() {
    super.onResume();
    LoopRequestManager.getInstance().addListener(this);
    startSession();
    Analytics.logEvent("30000042");
  }

  @Override protected void onStop() {
    super.onStop();
    // The listener is added in onResume and removed in onStop, so ticks arrive only while the
    // screen is visible.
    LoopRequestManager.getInstance().removeListener(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mapController != null) {
      mapController.destroy();
    }

    if (naviController != null) {
      // Calculate mode clears the route and stops guidance but keeps the controller; plain mode
      // destroys the controller.
      if (calculateRouteMode) {
        naviController.clearRoute();
        naviController.stopNavi();
      } else {
        naviController.destroy();
      }
    }
  }

  @Override public void onBackPressed() {
    showExitDialog();
  }

  @Override public void onTick() {
    if (!isFinishing()) {
      // Skips recentering while the user is touching the map, so a drag is not pulled back on
      // every tick.
      if (mapController != null && !mapController.isTouching()) {
        mapController.updateLocation(currentCoord);
      }
    }
  }

  @Override public void onNaviInfoUpdate(NaviInfo naviInfo) {
    super.onNaviInfoUpdate(naviInfo);
    routeNaviView.updateNaviInfo(naviInfo);
  }

  @Override public void onLockMap(boolean isLock) {
    super.onLockMap(isLock);
    routeNaviView.setLockMap(isLock);
  }

  @Override public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    super.onLocationChange(aMapNaviLocation);
    currentCoord = aMapNaviLocation.getCoord();
    // The coordinate is also stored in the entity, so the entity later passed to calculateRoute()
    // carries the latest position.
    if (routeEntity != null && currentCoord != null) {
      routeEntity.setCurrentLocation(currentCoord);
    }
  }

  @Override public void showModeCross(AMapModelCross cross) {
    super.showModeCross(cross);
    routeNaviView.showModeCross(cross);
  }

  @Override public void hideModeCross() {
    super.hideModeCross();
    routeNaviView.hideModeCross();
  }

  @Override public boolean isNaviMode() {
    return true;
  }

  @Override public void onCalculateRouteFailure(int errorInfo) {
    super.onCalculateRouteFailure(errorInfo);
    progressDialog.dismiss();
    SimpleLog.error("路径规划失败 code = %d", errorInfo);
    showRetryDialog();
  }

  @Override public void onCalculateRouteSuccess(int[] ints) {
    super.onCalculateRouteSuccess(ints);
    progressDialog.dismiss();
    // A null or empty list of route ids leaves the screen with no guidance and no retry prompt.
    if (ints == null || ints.length == 0) {
      return;
    }
    // Only the first returned route is used.
    naviController.selectRoute(ints[0]);
    naviController.startNavi();
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionResultHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @PermissionSuccess public void onPermissionGranted(int requestCode) {
    SimpleLog.info("onPermissionSuccess");
    startCalculation();
  }

  @PermissionFail public void onPermissionDenied(int requestCode, List<String> denied) {
    exitNavi();
  }

  private void showExitDialog() {
    ConfirmDialog3 confirmDialog = new ConfirmDialog3(this);

    confirmDialog.setTitleText("导航提示");
    confirmDialog.setMessageText("确定退出导航？");
    confirmDialog.setConfirmClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Only a drive route in calculate mode returns its strategy, under "routeStrategy" with
        // RESULT_OK; in every other case no result is set before the screen finishes.
        if (routeEntity.getRouteType() == CalculateRouteType.Drive && calculateRouteMode) {
          Intent intent = new Intent();

          intent.putExtra("routeStrategy", routeNaviView.getRouteStrategy());
          setResult(RESULT_OK, intent);
        }
        exitNavi();
      }
    });
    confirmDialog.setCancelClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

      }
    });
    confirmDialog.show();
  }

  private void exitNavi() {
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  private void showRetryDialog() {
    DialogHelper.showConfirmDialog(this,
        "导航提示",
        "路径规划失败，是否重试？",
        "确定",
        "取消",
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            // A retry repeats the whole delayed calculation, loading dialog included; cancelling
            // leaves the screen open with no route.
            requestRouteCalculation();
          }
        },
        null);
  }

  @Override public void onExitRequested() {
    showExitDialog();
  }

  @Override public void onRoadConditionClicked() {
    Analytics.logEvent("30000048");
    // Opens the road-condition sheet under its request code after logging a fixed event id.
    RoadConditionActivity.start(this);
  }
}
