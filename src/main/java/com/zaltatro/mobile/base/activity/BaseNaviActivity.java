/*
 * Gives navigation screens a default AMap navigation listener and navigation view listener, so a
 * subclass overrides only the callbacks it acts on. On creation it also registers a volume
 * listener that shows a low-volume toast. Nearly every callback just writes an info or debug line
 * through SimpleLog and ignores its arguments. The route-result, map-type, navi-info, route-notify
 * and view-show-mode callbacks do nothing at all. onNaviBackClick is the one callback that returns
 * a value, always false, and the lifecycle overrides only pass through to ZDBaseActivity.
 */
package com.zaltatro.mobile.base.activity;

import android.os.Bundle;

import com.common.toast.ToastUtils;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.base.callback.IndexChangeListener;
import com.zaltatro.mobile.utils.SystemUtils;

public abstract class BaseNaviActivity extends ZDBaseActivity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Tag passed to every SimpleLog call in this class.
     */
    private static final String TAG = "BaseNaviActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so ZDBaseActivity has applied its status bar layout before
        // the volume listener is registered.
        super.onCreate(savedInstanceState);

        // Warn the user when the volume is too low to hear navigation prompts
        SystemUtils.readVolume(getApplicationContext(), new IndexChangeListener() {
            @Override
            public void onIndexChanged(int oldIndex, int newIndex) {
                // Tests the index from before the change, not the new one. A change from 3 to 8
                // still shows the toast, while a drop from 6 to 2 does not; old indices 0 through
                // 4 are the ones that trigger it.
                if (oldIndex < 5) {
                    ToastUtils.show("您当前音量过低，请调整音量");
                }
            }
        });
    }

    /**
     * The lifecycle overrides only delegate, so a subclass overriding them must still call super
     * or ZDBaseActivity's subscription cleanup in onDestroy is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitNaviFailure() {
        // From here on, callbacks log a fixed message and take no other action, leaving any real
        // handling to subclasses.
        SimpleLog.info(TAG, "%s -> onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        SimpleLog.info(TAG, "%s -> 开始导航回调");
    }

    @Override
    public void onStartNavi(int i) {
        SimpleLog.info(TAG, "%s -> onInitNaviFailure");
    }

    @Override
    public void onTrafficStatusUpdate() {
        SimpleLog.info(TAG, "%s -> onInitNaviFailure");
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        SimpleLog.info(TAG, "%s -> 当前位置回调");
    }

    @Override
    public void onGetNavigationText(int i, String s) {
        // Both overloads of the spoken-text callback log the same message and drop the text, so a
        // subclass that wants the voice text has to override the overload the SDK calls.
        SimpleLog.info(TAG, "%s -> 播报类型和播报文字回调");
    }

    @Override
    public void onGetNavigationText(String s) {
        SimpleLog.info(TAG, "%s -> 播报类型和播报文字回调");
    }

    @Override
    public void onEndEmulatorNavi() {
        SimpleLog.info(TAG, "%s -> 结束模拟导航");
    }

    @Override
    public void onArriveDestination() {
        SimpleLog.info(TAG, "%s -> 到达目的地");
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // The int overload of route failure only logs; the AMapCalcRouteResult overload further
        // down has an empty body.
        SimpleLog.info(TAG, "%s -> 路线计算失败");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        SimpleLog.info(TAG, "%s -> 偏航后重新计算路线回调");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        SimpleLog.info(TAG, "%s -> 拥堵后重新计算路线回调");
    }

    @Override
    public void onArrivedWayPoint(int i) {
        SimpleLog.info(TAG, "%s -> 到达途径点");
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        SimpleLog.info(TAG, "%s -> GPS开关状态回调");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        SimpleLog.info(TAG, "%s -> 导航过程中的信息更新，请看NaviInfo的具体说明");
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        SimpleLog.info(TAG, "%s -> updateCameraInfo");
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        SimpleLog.info(TAG, "%s -> updateIntervalCameraInfo");
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        SimpleLog.info(TAG, "%s -> 服务区信息更新");
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        SimpleLog.info(TAG, "%s -> 显示转弯回调");
    }

    @Override
    public void hideCross() {
        SimpleLog.info(TAG, "%s -> 隐藏转弯回调");
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        SimpleLog.info(TAG, "%s -> 显示更多转弯回调");
    }

    @Override
    public void hideModeCross() {
        SimpleLog.info(TAG, "%s -> 隐藏更多转弯回调");
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
        SimpleLog.info(TAG, "%s -> 显示车道信息（1）");
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        SimpleLog.info(TAG, "%s -> 显示车道信息（2）");
    }

    @Override
    public void hideLaneInfo() {
        SimpleLog.info(TAG, "%s -> 隐藏车道信息");
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        SimpleLog.info(TAG, "%s -> 路线计算成功");
    }

    /**
     * @param paralleRoadType 平行路类型
     *                        0代表当前在主辅路过渡
     *                        1代表当前在主路
     *                        2代表当前在辅路
     */
    @Override
    public void notifyParallelRoad(int paralleRoadType) {
        // These are three separate checks, but the values are distinct, so at most one logs; any
        // value outside 0 to 2 logs nothing.
        if (paralleRoadType == 0) {
            SimpleLog.debug(TAG, "当前在主辅路过渡");
        }
        if (paralleRoadType == 1) {
            SimpleLog.debug(TAG, "当前在主路");
        }
        if (paralleRoadType == 2) {
            SimpleLog.debug(TAG, "当前在辅路");
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        // The three traffic facility overloads take a single SDK info, an array, or the tbt
        // TrafficFacilityInfo, and each one only logs.
        SimpleLog.info(TAG, "%s -> 更新交通设施信息(过时)");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        SimpleLog.info(TAG, "%s -> 更新交通设施信息");
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
        SimpleLog.info(TAG, "%s -> 更新交通设施信息（过时）");
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        SimpleLog.info(TAG, "%s -> 更新巡航模式的统计信息");
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        SimpleLog.info(TAG, "%s -> 更新巡航模式的拥堵信息");
    }

    @Override
    public void onPlayRing(int i) {
        SimpleLog.info(TAG, "%s -> onPlayRing %d", i);
    }

    @Override
    public void onNaviSetting() {
        SimpleLog.info(TAG, "%s -> 底部导航设置点击回调");
    }

    @Override
    public void onNaviCancel() {
        SimpleLog.info(TAG, "%s -> 结束导航");
    }

    @Override
    public boolean onNaviBackClick() {
        SimpleLog.info(TAG, "%s -> 点击叉号");
        // Returns false with no other handling; a subclass that needs a different answer for the
        // close button overrides this method.
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {
        SimpleLog.info(TAG, "%s -> 地图的模式，锁屏或锁车");
    }

    @Override
    public void onNaviTurnClick() {
        SimpleLog.info(TAG, "%s -> 转弯view的点击回调");
    }

    @Override
    public void onNextRoadClick() {
        SimpleLog.info(TAG, "%s -> 下一个道路View点击回调");
    }

    @Override
    public void onScanViewButtonClick() {
        SimpleLog.info(TAG, "%s -> 全览按钮点击回调");
    }

    @Override
    public void onLockMap(boolean b) {
        // Unlike the other callbacks, appends the new lock state to the message.
        SimpleLog.info(TAG, "%s -> 锁地图状态发生变化时回调 " + b);
    }

    @Override
    public void onNaviViewLoaded() {
        SimpleLog.info(TAG, "%s -> 导航页面加载成功");
    }

    /**
     * Callbacks from here to the end have empty bodies and do not even log. The
     * AMapCalcRouteResult route results, map type, navi info, route notifications and view show
     * mode are dropped unless a subclass overrides them.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    @Override
    public void onNaviViewShowMode(int i) {
    }

}
