/*
 * Decides whether drive navigation may be pushed, using login and membership values from
 * UserSettings, and turns a CalculateRouteEntity into the JSON payload for that push. isDriveNavi
 * calls isNaviAvailable, which needs both isLoggedIn and isMemberUser to be true, and then
 * requires a Drive route type. toPushNaviJson fills a PushNavi model and serializes it with Gson.
 * It then reparses the result so that zero-valued estimate fields can be removed before the string
 * is returned. The single instance is created lazily and holds no state of its own.
 */
package com.zaltatro.mobile.map;

import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.map.model.PushNavi;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.json.JSONObject;

/**
 * 推送导航信息到车机 相关功能 *
 */
public class PushNaviHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed instance to
     * other threads.
     */
    private static volatile PushNaviHelper INSTANCE;

    private PushNaviHelper() {
    }

    public static PushNaviHelper getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (PushNaviHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PushNaviHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 是否可以推送驾车导航
     *
     * @param routeType
     * @return
     */
    public boolean isDriveNavi(CalculateRouteType routeType) {
        // True only when both user checks pass and the route type is exactly Drive. Any other
        // type, or null, yields false.
        return isNaviAvailable() && (routeType == CalculateRouteType.Drive);
    }

    /**
     * 是否已经登录
     */
    public boolean isLoggedIn() {
        // A null serial and an empty serial both count as logged out.
        return !TextUtils.isEmpty(UserSettings.getSn());
    }

    /**
     * 是否是会员用户
     */
    public boolean isMemberUser() {
        // Only a status of exactly 2 returns true. Every other value returns false.
        return UserSettings.getSimStatus() == 2;
    }

    /**
     * 是否可以导航，需要已登录且是会员用户
     *
     * @return
     */
    public boolean isNaviAvailable() {
        return isLoggedIn() && isMemberUser();
    }

    /**
     * 转换为推送导航信息所需要的 json 格式，estArrivalTime、estDistance 为 0 时不输出
     */
    public String toPushNaviJson(CalculateRouteEntity calculateRouteEntity) {
        // Stays empty if any step below throws, for example on a null origin or strategy, so
        // callers get "" rather than null.
        String toJsonStr = "";
        try {
            PushNavi pushNavi = new PushNavi();

            pushNavi.origin = new PushNavi.PushNaviLocation(calculateRouteEntity.getOrigin().getLatitude(),
                    calculateRouteEntity.getOrigin().getLongitude(), calculateRouteEntity.getStartAddress(),
                    calculateRouteEntity.getStartCity());
            pushNavi.destination = new PushNavi.PushNaviLocation(calculateRouteEntity.getDestination().getLatitude(),
                    calculateRouteEntity.getDestination().getLongitude(), calculateRouteEntity.getEndAddress(),
                    calculateRouteEntity.getEndCity());
            // Each strategy flag is written as an integer, 1 for true and 0 for false.
            pushNavi.isAvoidCongestion = calculateRouteEntity.getStrategy().isAvoidCongestion() ? 1 : 0;
            pushNavi.isAvoidCost = calculateRouteEntity.getStrategy().isAvoidCost() ? 1 : 0;
            pushNavi.isHighSpeedFirst = calculateRouteEntity.getStrategy().isHighSpeedFirst() ? 1 : 0;
            pushNavi.isAvoidHighSpeed = calculateRouteEntity.getStrategy().isAvoidHighSpeed() ? 1 : 0;
            pushNavi.estArrivalTime = calculateRouteEntity.getTimeout();
            pushNavi.estDistance = calculateRouteEntity.getMode();


            String jsonStr = GsonUtil.toJson(pushNavi);

            // The Gson output is reparsed into a JSONObject so that single keys can be removed
            // after serialization.
            JSONObject jsonObject = new JSONObject(jsonStr);
            // For example, a timeout of 0 drops the "estArrivalTime" key entirely rather than
            // sending 0.
            if (pushNavi.estArrivalTime == 0) {
                jsonObject.remove("estArrivalTime");
            }

            if (pushNavi.estDistance == 0) {
                jsonObject.remove("estDistance");
            }

            toJsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The payload is logged on every call, including the empty string after a failure.
        SimpleLog.error("DataConvert", "pushNavi--json:" + toJsonStr);
        return toJsonStr;
    }

    /**
     * 机型类型为 0 时返回 true
     *
     * @return
     */
    public boolean isFreshUserDriveAvailable() {
        // Only machine type 0 returns true. Login and membership are not consulted.
        return UserSettings.getMachineType() == 0;
    }
}
