/*
 * Gives navigation screens a base activity that implements both AMap navigation listener
 * interfaces with default handlers, so a subclass overrides only the callbacks it reacts to.
 * Nearly every callback just writes a debug log line prefixed with TAG. notifyParallelRoad logs at
 * info level per road status, onNaviBackClick returns false, and onNaviInfoUpdated does nothing.
 * onCreate sets up the window and a low-volume warning, while onResume and onPause forward to
 * naviView, which a subclass has to assign before the activity first resumes.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.garronex.map.wrap.AMapNaviViewWrap;
import com.zaltatro.mobile.map.navi.VolumeChangeListener;
import com.zaltatro.mobile.utils.PermissionChecker;

public class BaseNaviActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Left unassigned here; a subclass sets it, for example in its own onCreate, because onResume
     * and onPause below dereference it.
     */
    protected AMapNaviViewWrap naviView;

    /**
     * Fills the %s placeholder of the debug log messages so each line shows which activity emitted
     * it.
     */
    private static final String TAG = "BaseNaviActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view exists, so a subclass should
        // call setContentView only after super.onCreate has returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The listener is created on every onCreate and shows its toast through the application
        // context.
        PermissionChecker.registerVolumeListener(getApplicationContext(), new VolumeChangeListener() {
            @Override
            public void onVolumeChange(int audioCurrentVolume, int audioMaxVolume) {
                // The threshold is an absolute level and ignores audioMaxVolume: a volume of 4 out
                // of 15 shows the warning, while 5 out of 15 does not.
                if (audioCurrentVolume < 5) {
                    ToastHelper.showWarning(BaseNaviActivity.this.getApplicationContext(), "您当前音量过低，请调整音量");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding after super.onResume keeps the wrapped navigation view's lifecycle in step
        // with the activity, paired with the onPause call below.
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * From here on, the callbacks of both listener interfaces are defaults that mostly only log,
     * leaving real handling to subclasses.
     */
    @Override
    public void onInitNaviFailure() {
        SimpleLog.debug("%s -> onInitNaviFailure", TAG);
    }

    @Override
    public void onInitNaviSuccess() {
        SimpleLog.debug("%s -> 开始导航回调", TAG);
    }

    @Override
    public void onStartNavi(int type) {
        SimpleLog.debug("%s -> onInitNaviFailure", TAG);
    }

    @Override
    public void onTrafficStatusUpdate() {
        SimpleLog.debug("%s -> onInitNaviFailure", TAG);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        SimpleLog.debug("%s -> 当前位置回调", TAG);
    }

    /**
     * This int/String overload is deprecated. It and the single-String overload below log the same
     * text and ignore their arguments.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onGetNavigationText(int i, String s) {
        SimpleLog.debug("%s -> 播报类型和播报文字回调", TAG);
    }

    @Override
    public void onGetNavigationText(String s) {
        SimpleLog.debug("%s -> 播报类型和播报文字回调", TAG);
    }

    @Override
    public void onEndEmulatorNavi() {
        SimpleLog.debug("%s -> 结束模拟导航", TAG);
    }

    @Override
    public void onArriveDestination() {
        SimpleLog.debug("%s -> 到达目的地", TAG);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        SimpleLog.debug("%s -> 路线计算失败", TAG);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        SimpleLog.debug("%s -> 偏航后重新计算路线回调", TAG);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        SimpleLog.debug("%s -> 拥堵后重新计算路线回调", TAG);
    }

    @Override
    public void onArrivedWayPoint(int i) {
        SimpleLog.debug("%s -> 到达途径点", TAG);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        SimpleLog.debug("%s -> GPS开关状态回调", TAG);
    }

    @Override
    public void onNaviSetting() {
        SimpleLog.debug("%s -> 底部导航设置点击回调", TAG);
    }

    @Override
    public void onNaviCancel() {
        SimpleLog.debug("%s -> 结束导航", TAG);
    }

    /**
     * Returning false reports the back/close click as not handled here; a subclass overrides this
     * to take over the action.
     */
    @Override
    public boolean onNaviBackClick() {
        SimpleLog.debug("%s -> 点击叉号", TAG);
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {
        SimpleLog.debug("%s -> 地图的模式，锁屏或锁车", TAG);
    }

    @Override
    public void onNaviTurnClick() {
        SimpleLog.debug("%s -> 转弯view的点击回调", TAG);
    }

    @Override
    public void onNextRoadClick() {
        SimpleLog.debug("%s -> 下一个道路View点击回调", TAG);
    }

    @Override
    public void onScanViewButtonClick() {
        SimpleLog.debug("%s -> 全览按钮点击回调", TAG);
    }

    @Override
    public void onLockMap(boolean isLock) {
        SimpleLog.debug("%s -> 锁地图状态发生变化时回调 " + isLock, TAG);
    }

    @Override
    public void onNaviViewLoaded() {
        SimpleLog.debug("%s -> 导航页面加载成功", TAG);
    }

    /**
     * Left empty, so this update produces no log line, unlike onNaviInfoUpdate below.
     */
    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        SimpleLog.debug("%s -> 导航过程中的信息更新，请看NaviInfo的具体说明", TAG);
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        SimpleLog.debug("%s -> updateCameraInfo", TAG);
    }

    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        SimpleLog.debug("%s -> updateIntervalCameraInfo", TAG);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        SimpleLog.debug("%s -> 服务区信息更新", TAG);
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        SimpleLog.debug("%s -> 显示转弯回调", TAG);
    }

    @Override
    public void hideCross() {
        SimpleLog.debug("%s -> 隐藏转弯回调", TAG);
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        SimpleLog.debug("%s -> 显示更多转弯回调", TAG);
    }

    @Override
    public void hideModeCross() {
        SimpleLog.debug("%s -> 隐藏更多转弯回调", TAG);
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        SimpleLog.debug("%s -> 显示车道信息（1）", TAG);
    }

    public void showLaneInfoDetail(AMapLaneInfo aMapLaneInfo) {
        SimpleLog.debug("%s -> 显示车道信息（2）", TAG);
    }

    @Override
    public void hideLaneInfo() {
        SimpleLog.debug("%s -> 隐藏车道信息", TAG);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        SimpleLog.debug("%s -> 路线计算成功", TAG);
    }

    @Override
    public void notifyParallelRoad(int status) {
        // Status 0 means a transition between main and side road, 1 the main road, and 2 the side
        // road. For example, status 1 logs and returns early, while 3 matches no branch and logs
        // nothing.
        if (status == 0) {
            // These info calls pass an empty argument array because the messages contain no
            // placeholders.
            SimpleLog.info("当前在主辅路过渡", new Object[0]);
        }
        if (status == 1) {
            SimpleLog.info("当前在主路", new Object[0]);
            return;
        }
        if (status == 2) {
            SimpleLog.info("当前在辅路", new Object[0]);
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        // Three OnUpdateTrafficFacility overloads exist: single info, array of infos, and the
        // deprecated TrafficFacilityInfo form. Each only logs.
        SimpleLog.debug("%s -> 更新交通设施信息(过时)", TAG);
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        SimpleLog.debug("%s -> 更新交通设施信息", TAG);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
        SimpleLog.debug("%s -> 更新交通设施信息（过时）", TAG);
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        SimpleLog.debug("%s -> 更新巡航模式的统计信息", TAG);
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        SimpleLog.debug("%s -> 更新巡航模式的拥堵信息", TAG);
    }

    @Override
    public void onPlayRing(int type) {
        // The second placeholder receives the ring type, so the log shows which type was played.
        SimpleLog.debug("%s -> onPlayRing %d", TAG, type);
    }
}
