/*
 * Gives every route-search callback an empty body, so a subclass overrides only the travel modes
 * it needs. Results for modes left unoverridden are silently dropped.
 */
package com.zaltatro.map.search;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

public abstract class RouteSearchAdapter
implements RouteSearch.OnRouteSearchListener {

  @Override
  public void onBusRouteSearched(BusRouteResult busRouteResult, int n) {
  }

  @Override
  public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int n) {
  }

  @Override
  public void onRideRouteSearched(RideRouteResult rideRouteResult, int n) {
  }

  @Override
  public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int n) {
  }
}
