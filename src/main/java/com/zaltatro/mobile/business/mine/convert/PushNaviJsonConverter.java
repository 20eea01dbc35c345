/*
 * Turns a route request into the JSON string pushed for navigation. Origin and destination
 * coordinates, addresses and cities, the four strategy flags and the timeout are copied into a
 * PushNavi, serialized with Gson, then reparsed so zero-valued estimate keys can be removed. Any
 * exception, such as a null origin, destination or strategy, is caught and yields an empty string.
 */
package com.zaltatro.mobile.business.mine.convert;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.model.PushNavi;

import org.json.JSONObject;

public class PushNaviJsonConverter {

    public static String buildPushNaviJson(CalculateRouteEntity mRouteParam) {
        String pushNaviJson = "";
        try {
            PushNavi mPushNavi = new PushNavi();
            mPushNavi.origin = new PushNavi.PushNaviLocation(mRouteParam.getOrigin().getLatitude(), mRouteParam.getOrigin().getLongitude(),
                    mRouteParam.getStartAddress(), mRouteParam.getStartCity());
            mPushNavi.destination = new PushNavi.PushNaviLocation(mRouteParam.getDestination().getLatitude(), mRouteParam.getDestination().getLongitude(),
                    mRouteParam.getEndAddress(), mRouteParam.getEndCity());
            // Booleans become ints: a true avoid-congestion flag gives isAvoidCongestion 1, and
            // false gives 0.
            mPushNavi.isAvoidCongestion = mRouteParam.getStrategy().isAvoidCongestion() ? 1 : 0;
            mPushNavi.isAvoidCost = mRouteParam.getStrategy().isAvoidCost() ? 1 : 0;
            mPushNavi.isHighSpeedFirst = mRouteParam.getStrategy().isHighSpeedFirst() ? 1 : 0;
            mPushNavi.isAvoidHighSpeed = mRouteParam.getStrategy().isAvoidHighSpeed() ? 1 : 0;
            mPushNavi.estArrivalTime = mRouteParam.getTimeout();
            String json = GsonUtil.toJson(mPushNavi);
            // Reparsing the Gson output into a JSONObject is what lets keys be removed after
            // serialization.
            JSONObject jsonObject = new JSONObject(json);
            // Zero values are left out of the pushed JSON
            if (mPushNavi.estArrivalTime == 0) {
                jsonObject.remove("estArrivalTime");
            }
            // estDistance is never assigned in this method, so this removal depends only on the
            // value PushNavi starts with.
            if (mPushNavi.estDistance == 0) {
                jsonObject.remove("estDistance");
            }
            pushNaviJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged at error level on success too, and on failure the logged value is the empty
        // string.
        SimpleLog.error("DataConvert", "pushNavi--json:" + pushNaviJson);
        return pushNaviJson;
    }
}
