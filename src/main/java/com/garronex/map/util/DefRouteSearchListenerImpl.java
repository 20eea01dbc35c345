/*
 * Gives every callback of AMap's route-search listener an empty body, so a subclass overrides only
 * the route types it asks for and the results of all other types are ignored.
 */
package com.garronex.map.util;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

public abstract class DefRouteSearchListenerImpl implements RouteSearch.OnRouteSearchListener {
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {}

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {}

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {}

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {}
}
