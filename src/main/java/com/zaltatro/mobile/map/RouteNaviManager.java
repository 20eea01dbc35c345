/*
 * Wraps the shared AMapNavi engine as a process-wide singleton that plans drive, ride or walk
 * routes, draws them as map overlays and runs a navigation session. A caller runs init (or
 * initAndAddListener) and then calculateRoute. calculateRoute stores the request entity, which
 * showRoutes, buildNaviTypes and fitRouteToMap later read to choose between the multi-path drive
 * results and the single path of other modes. Overlays live in a map keyed by route id and guarded
 * by its own lock, because showRoutes draws them inside a ThreadUtils task while clearRoutes and
 * highlightRoute may run elsewhere. The selection, navigating and speech flags are shared state
 * that selectRoute, startNavigation, the stop methods and destroy update together.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.common.toast.ToastUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.model.NaviType;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviCounts;
import com.zaltatro.mobile.map.navi.RouteStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteNaviManager {
    private static final String TAG = "RouteNaviManager";
    /**
     * Sentinel for no chosen route: selectedRouteId starts at this value, resetSelection returns
     * it to this value, and hasSelectedRoute compares against it.
     */
    public static final int NO_ROUTE_ID = -1;
    /**
     * Overlay transparencies: the chosen route is drawn fully opaque and every other route at 0.3,
     * in both drawRouteOverlay and highlightRoute.
     */
    private static final float UNSELECTED_ALPHA = 0.3f;
    private static final float SELECTED_ALPHA = 1.0f;

    /**
     * Last request passed to calculateRoute; its route type decides whether results are read from
     * getNaviPaths (Drive) or getNaviPath (other types). It is null until the first calculation,
     * and the reading methods return early or empty while it is null.
     */
    private CalculateRouteEntity routeEntity;
    private Context appContext;
    private AMapNavi amapNavi;
    /**
     * Mirror of the listeners handed to the engine, so addListener can skip duplicates and destroy
     * can unregister every one.
     */
    private Set<AMapNaviListener> naviListeners = new HashSet<>();
    /**
     * Overlays currently on the map, keyed by route id; every access locks on this object because
     * drawRouteOverlay runs inside a ThreadUtils task.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();

    private int selectedRouteId = NO_ROUTE_ID; // 选择的路线id
    private boolean initialized = false; // 是否初始化过了
    /**
     * True between a successful startNavigation and the next stop or destroy;
     * stopNavigationWithDelay and destroy only tear a session down while it is set.
     */
    private boolean navigating = false;
    private boolean speakEnabled = true; // 播放语音引导
    /**
     * Keeps destroy from running twice; init clears it again so the singleton can be reused.
     */
    private boolean destroyed = false;
    /**
     * Plain flags kept for callers; nothing in this class reads them.
     */
    private boolean routeFlagOne = false;
    private boolean routeFlagTwo = false;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile RouteNaviManager instance;

    private RouteNaviManager() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static RouteNaviManager getInstance() {
        if (instance == null) {
            synchronized (RouteNaviManager.class) {
                if (instance == null) {
                    instance = new RouteNaviManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Repeated calls are ignored until destroy clears the initialized flag.
        if (isInitialized()) {
            return;
        }

        // Only the application context is kept, so the long-lived singleton does not hold on to a
        // caller's Activity.
        appContext = context.getApplicationContext();
        // The engine is set up before initialized is set, so isInitialized becomes true only after
        // initNavi has finished without throwing.
        initNavi();

        navigating = false;
        destroyed = false;
        initialized = true;
    }

    /**
     * 初始化,并添加Listenr
     *
     * @param context  context
     * @param listener listener
     */
    public void initAndAddListener(Context context, AMapNaviListener listener) {
        // The listener is added whether or not init ran in this call, and addListener ignores a
        // listener that is already registered.
        if (!isInitialized()) {
            init(context);
        }

        addListener(listener);

    }

    /**
     * 初始化Amap
     */
    private void initNavi() {
        // Turns on the engine's built-in voice prompts; setSpeakEnabled later starts and stops
        // speech on this same engine.
        amapNavi = AMapNavi.getInstance(appContext);
        amapNavi.setUseInnerVoice(true);
        // 模拟导航速度
        amapNavi.setEmulatorNaviSpeed(120);
    }

    /**
     * 获取amapNavi
     *
     * @return AMapNavi
     */
    private AMapNavi getNavi() {
        // Lets every public method reach the engine even before init, by creating it on first use.
        if (amapNavi == null) {
            initNavi();
        }

        return amapNavi;
    }

    /**
     * 计算路线
     *
     * @param entity CalculateRouteEntity
     */
    public synchronized void calculateRoute(final CalculateRouteEntity entity) {
        if (entity == null) {
            throw new IllegalArgumentException("CalculateRouteEntity is null ,please set");
        }

        // Stored first so that showRoutes, buildNaviTypes and fitRouteToMap read the results with
        // this request's route type.
        this.routeEntity = entity;

        switch (entity.getRouteType()) {
            // Drive routing takes origin and destination lists plus waypoints and a strategy code;
            // ride and walk routing take a single origin and destination.
            case Drive:
                int strategyCode = getStrategyCode(entity.getStrategy());
                getNavi().calculateDriveRoute(entity.getOriginList(), entity.getDestinationList(), entity.getWaypoints(), strategyCode);
                break;
            case Ride:
                getNavi().calculateRideRoute(entity.getOrigin(), entity.getDestination());
                break;
            case Walk:
                getNavi().calculateWalkRoute(entity.getOrigin(), entity.getDestination());
                break;
            // Any other route type is only logged; no calculation starts, and routeEntity still
            // points at this entity.
            default:
                SimpleLog.error(TAG, "not support");
                break;
        }

    }


    /**
     * 获取策略
     *
     * @return strategy code
     */
    private int getStrategyCode(RouteStrategy routeStrategy) {
        // Without a strategy the fixed code 10 is used; otherwise the five RouteStrategy flags are
        // passed, in this order, to CoordinateUtils.convertStrategy.
        if (routeStrategy == null) {
            return 10;
        }

        boolean timePriority = routeStrategy.isAvoidCongestion();
        boolean distancePriority = routeStrategy.isAvoidHighSpeed();
        boolean paidPriority = routeStrategy.isAvoidCost();
        boolean maxHw = routeStrategy.isHighSpeedFirst();
        boolean hwPreference = routeStrategy.isMultipleRoute();

        return CoordinateUtils.convertStrategy(timePriority, distancePriority, paidPriority, maxHw, hwPreference);
    }

    /**
     * 根据navitype展示路线
     *
     * @param aMap       AMap
     * @param routeIds   路线Id
     * @param selectedId 选择的路线索引
     * @param counts     NaviCounts
     */
    public void showRoutes(final AMap aMap, final int[] routeIds, int selectedId, NaviCounts counts) {
        // With no ids nothing is cleared or drawn, so existing overlays stay on the map.
        if (routeIds == null || routeIds.length == 0) {
            return;
        }


        if (routeEntity == null || getNavi() == null) {
            return;
        }

        // Clamps the selection into the array: with three ids, -1 becomes 0 and 5 becomes 2.
        final int selectedIndex = selectedId < 0 ? 0 : (selectedId >= routeIds.length ? routeIds.length - 1 : selectedId);

        // Old overlays are removed on the calling thread before the task draws the new set, so
        // routes from a previous result do not remain.
        clearRoutes();

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // For Drive, each requested id is looked up among the calculated paths and only
                // the id at selectedIndex is drawn opaque; ids with no path are skipped in
                // drawRouteOverlay.
                if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
                    // 路线规划
                    HashMap<Integer, AMapNaviPath> routes = getNavi().getNaviPaths();
                    if (routes != null && !routes.isEmpty()) {
                        for (int routeId : routeIds) {
                            // 绘制路径
                            drawRouteOverlay(aMap, routeId, routeIds[selectedIndex] == routeId, routes.get(routeId));
                        }
                    }

                } else {
                    // Other modes produce one path, which is drawn opaque under the first id.
                    AMapNaviPath routePath = getNavi().getNaviPath();
                    drawRouteOverlay(aMap, routeIds[0], true, routePath);
                }

                // 根据所有路段的整体点展示最佳视野
                UiThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The camera fit is posted to the UI thread 200 ms after drawing, and is
                        // skipped when no NaviCounts were given.
                        if (counts != null) {
                            fitRouteToMap(aMap, counts);
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * fit route to map
     *
     * @param aMap   aMap
     * @param counts NaviCounts
     */
    public void fitRouteToMap(AMap aMap, NaviCounts counts) {
        // Does nothing without a request, a map or counts; the camera frames the path returned by
        // getCurrentPath.
        if (routeEntity == null || aMap == null || counts == null) {
            return;
        }

        AMapNaviPath naviPath = getCurrentPath();
        // Each of the four NaviCounts values is treated as dp, converted to pixels and passed as
        // padding around the path bounds.
        if (naviPath != null) {
            // 调整中心点和缩放级别
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(naviPath.getBoundsForPath(),
                    DisplayUtils.dp2px(appContext, counts.lightCount),
                    DisplayUtils.dp2px(appContext, counts.tollCount),
                    DisplayUtils.dp2px(appContext, counts.jamCount),
                    DisplayUtils.dp2px(appContext, counts.cameraCount)));
        }
    }

    /**
     * 绘制路线
     *
     * @param aMap       AMap
     * @param routeId    路径id
     * @param selected   是否选中
     * @param naviPath   AMapNaviPath
     */
    private void drawRouteOverlay(AMap aMap, int routeId, boolean selected, AMapNaviPath naviPath) {
        // A missing path, such as an id absent from the results, is skipped without creating an
        // overlay.
        if (naviPath == null) {
            return;
        }

        // Overlay styling comes from MapUtils, and the start and end icons are decoded from
        // resources for each overlay drawn.
        RouteOverLay routeOverlay = new RouteOverLay(aMap, naviPath, appContext);
        RouteOverlayOptions options = MapUtils.createRouteOverlayOptions(AppEnvironment.getAppContext());


        routeOverlay.setRouteOverlayOptions(options);

        Bitmap start = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_map_start);
        Bitmap end = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon_map_end);
        // 设置起点图片
        routeOverlay.setStartPointBitmap(start);
        // 设置终点图片
        routeOverlay.setEndPointBitmap(end);
        // 设置是否显示交通信号灯
        routeOverlay.setTrafficLightsVisible(false);
        // 添加到地图上显示
        routeOverlay.addToMap();


        // 设置选中还是未选中
        if (selected) {
            routeOverlay.setTransparency(SELECTED_ALPHA);
        } else {
            routeOverlay.setTransparency(UNSELECTED_ALPHA);
        }


        // An earlier overlay under the same id is taken off the map before it is replaced.
        synchronized (routeOverlays) {
            RouteOverLay oldOverlay = routeOverlays.get(routeId);
            if (oldOverlay != null) {
                oldOverlay.removeFromMap();
                oldOverlay.destroy();
            }
            routeOverlays.put(routeId, routeOverlay);
        }

        if (start != null && !start.isRecycled()) {
            start.recycle();
        }
        if (end != null && !end.isRecycled()) {
            end.recycle();
        }
    }

    /**
     * 清空路线
     */
    public void clearRoutes() {
        // Each overlay is removed from the map and destroyed before the whole map is cleared, all
        // under the same lock that drawRouteOverlay uses.
        synchronized (routeOverlays) {
            if (hasRouteOverlays()) {
                for (int i = 0; i < routeOverlays.size(); i++) {
                    Integer routeId = routeOverlays.keyAt(i);
                    RouteOverLay routeOverlay = routeOverlays.get(routeId);
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                        routeOverlay.destroy();
                    }
                }

                routeOverlays.clear();
            }
        }
    }

    /**
     * 高亮线路，降低不想要展示的路线透明度
     *
     * @param routeId 路由id
     */
    public void highlightRoute(int routeId) {
        // Records the id as selected without passing it to the engine, unlike selectRoute;
        // getCurrentPath then frames this route.
        this.selectedRouteId = routeId;
        synchronized (routeOverlays) {
            if (hasRouteOverlays()) {
                for (int i = 0; i < routeOverlays.size(); i++) {
                    Integer currentRouteId = routeOverlays.keyAt(i);
                    RouteOverLay routeOverlay = routeOverlays.get(currentRouteId);
                    // The key is unboxed for the comparison, so only the overlay with the matching
                    // id, if present, becomes opaque and all others are faded.
                    if (currentRouteId == routeId) {
                        routeOverlay.setTransparency(SELECTED_ALPHA);
                    } else {
                        routeOverlay.setTransparency(UNSELECTED_ALPHA);
                    }
                }
            }
        }
    }

    /**
     * 是否有在map上展示的路径
     *
     * @return boolean
     */
    private boolean hasRouteOverlays() {
        return routeOverlays != null && routeOverlays.size() > 0;
    }

    /**
     * 获取当前展示的路线
     *
     * @return AMapNaviPath
     */
    private AMapNaviPath getCurrentPath() {
        AMapNaviPath naviPath;
        // Expects routeEntity to be non-null, which fitRouteToMap checks before calling.
        if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
            // 获取全部路线，筛选出前三条路线
            List<NaviType> naviTypes = buildNaviTypes();
            if (naviTypes == null || naviTypes.isEmpty()) {
                return null;
            }

            // Uses the selected id, or the first id that buildNaviTypes yields when none is
            // selected; that id may be missing from the results, which gives null.
            HashMap<Integer, AMapNaviPath> routes = getNavi().getNaviPaths();
            // 根据选中的routeId展示路线
            naviPath = routes.get(selectedRouteId == NO_ROUTE_ID ?
                    naviTypes.get(0).getRouteId() : selectedRouteId);
        } else {
            naviPath = getNavi().getNaviPath();
        }

        return naviPath;
    }

    /**
     * 构建返回值，并处理路线展示
     *
     * @return List<NaviType>
     */
    public synchronized List<NaviType> buildNaviTypes() {
        // Always returns a list: it is empty when no request was made or no path exists.
        List<NaviType> naviTypes = new ArrayList<>();

        if (routeEntity == null) {
            return naviTypes;
        }

        if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
            // 获取全部路线，筛选出前三条路线
            HashMap<Integer, AMapNaviPath> allRoutes = getNavi().getNaviPaths();
            // Entries are sorted by the string form of their ids, and at most three of them, in
            // that order, become NaviType rows.
            if (allRoutes != null && allRoutes.size() > 0) {
                // 根据key排序，取前三条路线
                List<Map.Entry<Integer, AMapNaviPath>> list_Data = new ArrayList<Map.Entry<Integer, AMapNaviPath>>(allRoutes.entrySet());

                Collections.sort(list_Data, new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        return compareEntries((Map.Entry<Integer, AMapNaviPath>) o1, (Map.Entry<Integer, AMapNaviPath>) o2);
                    }

                    public int compareEntries(Map.Entry<Integer, AMapNaviPath> entry1, Map.Entry<Integer, AMapNaviPath> entry2) {
                        return String.valueOf(entry1.getKey()).compareTo(String.valueOf("") + String.valueOf(entry2.getKey()));
                    }
                });

                // 筛选前三个路线
                for (Map.Entry<Integer, AMapNaviPath> entry : list_Data) {
                    if (naviTypes.size() >= 3) {
                        break;
                    }

                    AMapNaviPath value = entry.getValue();
                    NaviType naviType;
                    // Each row carries the route id, a hint from CoordinateUtils, total time,
                    // total length and the traffic light count, which is 0 when the path has no
                    // light list.
                    naviType = new NaviType(entry.getKey(), CoordinateUtils.getRouteHint(value),
                            value.getAllTime(), value.getAllLength(), value.getLightList() == null ? 0 : value.getLightList().size());
                    naviTypes.add(naviType);
                }
            }
        } else {
            AMapNaviPath naviPath = getNavi().getNaviPath();
            if (naviPath != null) {
                NaviType naviType;
                // Non-drive modes give one row with route id 0.
                naviType = new NaviType(0, CoordinateUtils.getRouteHint(naviPath),
                        naviPath.getAllTime(), naviPath.getAllLength(), naviPath.getLightList() == null ? 0 : naviPath.getLightList().size());
                naviTypes.add(naviType);
            }
        }

        return naviTypes;
    }


    /**
     * 是否有选择的导航路线
     *
     * @return boolean
     */
    public boolean hasSelectedRoute() {
        return getSelectedRouteId() != NO_ROUTE_ID;
    }

    /**
     * 是否开始导航了
     *
     * @return boolean
     */
    public boolean isNavigationStarted() {
        // Needs both a selected route and a started session; resetSelection clears both.
        return hasSelectedRoute() && navigating;
    }

    /**
     * 重置导航选择，重置导航为没有开始导航
     */
    public void resetSelection() {
        // selectRoute returns early for NO_ROUTE_ID, so only the local id is reset and the engine
        // keeps its last selection.
        selectRoute(NO_ROUTE_ID);
        navigating = false;
    }

    /**
     * 选着路线
     *
     * @param selectedIndex 选择的路由id
     */
    public void selectRoute(int selectedIndex) {
        // The id is stored even when the engine is unavailable; only a real id is forwarded to the
        // engine's selectRouteId.
        this.selectedRouteId = selectedIndex;
        if (this.selectedRouteId == NO_ROUTE_ID) {
            return;
        }

        SimpleLog.info(TAG, "selectRouteId:" + selectedIndex);
        if (getNavi() != null) {
            getNavi().selectRouteId(selectedIndex);
        }
    }

    /**
     * 获取选择的路由Id
     *
     * @return int
     */
    public int getSelectedRouteId() {
        return selectedRouteId;
    }

    /**
     * 开始导航
     */
    public void startNavigation() {
        // Without a selection, a toast asks the user to pick a route and navigation does not
        // start.
        if (selectedRouteId == NO_ROUTE_ID) {
            ToastUtils.show("请选择要导航的线路");
            return;
        }

        if (getNavi() != null) {
            // 2为模拟导航，1为GPS导航
            getNavi().startNavi(AppEnvironment.isDebugEnabled() ? 2 : 1);
            // navigating is set only after the engine was asked to start, so the stop methods and
            // destroy know a session exists.
            navigating = true;
        }
    }

    /**
     * 添加导航listener
     *
     * @param naviListener listener
     */
    public void addListener(AMapNaviListener naviListener) {
        // The listener set keeps a listener from being registered twice; null listeners are
        // ignored.
        if (getNavi() != null && naviListener != null && !naviListeners.contains(naviListener)) {
            getNavi().addAMapNaviListener(naviListener);
            naviListeners.add(naviListener);
        }
    }

    /**
     * 移除监听
     *
     * @param naviListener listener
     */
    public void removeListener(AMapNaviListener naviListener) {
        if (getNavi() != null && naviListener != null) {
            getNavi().removeAMapNaviListener(naviListener);
            naviListeners.remove(naviListener);
        }
    }

    /**
     * 是否启用语音播报
     *
     * @return boolean
     */
    public boolean isSpeakEnabled() {
        return speakEnabled;
    }

    /**
     * 设置是否播放语音
     *
     * @param value boolean
     */
    public void setSpeakEnabled(boolean value) {
        // speakEnabled only changes when the engine is reachable, so the flag follows the last
        // start or stop speech call.
        if (getNavi() != null) {
            if (value) {
                getNavi().startSpeak();
            } else {
                getNavi().stopSpeak();
            }
            speakEnabled = value;
        }
    }

    /**
     * 暂停导航
     */
    public void pauseNavigation() {
        if (getNavi() != null) {
            getNavi().pauseNavi();
        }
    }

    /**
     * 继续导航
     */
    public void resumeNavigation() {
        if (getNavi() != null) {
            getNavi().resumeNavi();
        }
    }

    /**
     * 停止导航
     */
    public void stopNavigation() {
        // Same as the delayed variant without a wait: state resets at once, and the engine calls
        // are posted with zero delay.
        stopNavigationWithDelay(false);
    }

    /**
     * 停止导航
     *
     * @param delay boolean
     */
    public void stopNavigationWithDelay(boolean delay) {
        // Does nothing unless a session is running. Local state is reset at once and speech is
        // re-enabled for the next session. The engine's stopSpeak and stopNavi then run on the UI
        // thread after 1000 ms when delay is true, otherwise with zero delay.
        if (getNavi() != null && navigating) {
            navigating = false;
            speakEnabled = true;
            resetSelection();
            UiThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNavi().stopSpeak();
                    getNavi().stopNavi();
                }
            }, delay ? 1000 : 0);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Runs once per init; init clears the flag again.
        if (destroyed) {
            return;
        }

        destroyed = true;
        // initialized is cleared so the next init sets the engine up again through initNavi.
        initialized = false;
        if (getNavi() != null && navigating) {
            // Stopped directly here, because a posted stop would run after the navi is destroyed.
            navigating = false;
            speakEnabled = true;
            resetSelection();
            getNavi().stopSpeak();
            getNavi().stopNavi();
        }
        // The engine is destroyed whether or not a session was running.
        if (getNavi() != null) {
            getNavi().destroy();
        }

        // Failures while unregistering are printed and swallowed, so destroy always returns
        // normally.
        try {
            if (naviListeners != null && !naviListeners.isEmpty()) {
                // 遍历副本，removeListener会修改集合
                for (AMapNaviListener listener : new ArrayList<>(naviListeners)) {
                    removeListener(listener);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经初始化
     *
     * @return boolean
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取路径计算实体
     *
     * @return CalculateRouteEntity
     */
    public CalculateRouteEntity getRouteEntity() {
        return routeEntity;
    }

    public void setRouteFlagOne(boolean flag) {
        this.routeFlagOne = flag;
    }

    public boolean isRouteFlagOne() {
        return this.routeFlagOne;
    }

    public void setRouteFlagTwo(boolean flag) {
        this.routeFlagTwo = flag;
    }

    public boolean isRouteFlagTwo() {
        return this.routeFlagTwo;
    }
}
