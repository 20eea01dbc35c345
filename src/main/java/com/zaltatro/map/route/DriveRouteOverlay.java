/*
 * Draws a driving route on the map and offers geometry helpers around it. The constructor stores
 * the path and endpoints. drawRoute removes the previously drawn line, collects the start, every
 * step point and the end into routeOptions, and gathers the steps' traffic sections. It then adds
 * either a single-color line or a line colored per segment by traffic. routeOptions is filled in
 * both modes and also feeds getBounds and zoomToBounds, so those see the full route only after
 * drawRoute. The static methods convert points, measure great-circle distance and interpolate
 * between two points.
 */
package com.zaltatro.map.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.zaltatro.map.MapWrapper;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteOverlay {

  /**
   * Last line added by drawRoute in either mode; clearPolyline removes only this one.
   */
  private Polyline polyline;
  private Context   context;
  private float     lineWidth;
  private LatLng    startLatLng;
  private LatLng    endLatLng;
  private MapWrapper mapWrapper;
  private PolylineOptions  routeOptions;
  private DrivePath        drivePath;
  private PolylineOptions  trafficOptions;
  private List<TMC>        tmcList;
  private boolean          showTraffic;

  public DriveRouteOverlay(Context context, MapWrapper mapWrapper,
                            DrivePath drivePath,
                            LatLonPoint latLonPoint,
                            LatLonPoint latLonPoint2) {
    // Traffic coloring is on and the width is 25 by default; both are read when drawRoute next
    // runs.
    this.showTraffic = true;
    this.lineWidth = 25.0f;
    this.context = context;
    this.mapWrapper = mapWrapper;
    this.drivePath = drivePath;
    // Endpoints are converted once here, so a null point throws at construction.
    this.startLatLng = toLatLng(latLonPoint);
    this.endLatLng = toLatLng(latLonPoint2);
  }

  public void setShowTraffic(boolean bl) {
    this.showTraffic = bl;
  }

  public float getLineWidth() {
    return this.lineWidth;
  }

  public int getRouteColor() {
    return Color.parseColor("#537edc");
  }

  public void setLineWidth(float f) {
    this.lineWidth = f;
  }

  public void drawRoute() {
    // Removing the old line first lets repeated calls replace the route instead of stacking lines.
    this.clearPolyline();
    // Fresh options are built on every call, even when the method returns early, so stale points
    // never reach getBounds.
    this.createPolylineOptions();
    try {
      if (this.mapWrapper == null) {
        return;
      }
      // Zero width or no path leaves routeOptions empty and draws nothing.
      if (this.lineWidth != 0.0f && this.drivePath != null) {
        this.tmcList = new ArrayList<TMC>();
        List<DriveStep> steps = this.drivePath.getSteps();
        this.routeOptions.add(this.startLatLng);
        for (DriveStep driveStep : steps) {
          List<LatLonPoint> list = driveStep.getPolyline();
          // Sections from all steps are concatenated in step order, and buildTrafficPolyline
          // chains them into one line in that order.
          this.tmcList.addAll(driveStep.getTMCs());
          for (LatLonPoint latLonPoint : list) {
            this.routeOptions.add(DriveRouteOverlay.toLatLng(latLonPoint));
          }
        }
        this.routeOptions.add(this.endLatLng);
        // Traffic mode needs both the flag and at least one section; otherwise the plain line is
        // drawn from routeOptions.
        if (!this.showTraffic || this.tmcList.size() <= 0) {
          this.drawRoutePolyline();
        } else {
          this.buildTrafficPolyline(this.tmcList);
          this.drawTrafficPolyline();
        }
      }
    }
    catch (Throwable throwable) {
      // Errors are printed and not rethrown, so a failed draw adds no new line and the caller is
      // not told.
      throwable.printStackTrace();
    }
  }

  public PolylineOptions getPolylineOptions() {
    return this.routeOptions;
  }

  /**
   * The four values go straight to newLatLngBoundsRect in its parameter order.
   */
  public void zoomToBounds(int n, int n2, int n3, int n4) {
    if (this.mapWrapper == null) {
      return;
    }
    try {
      LatLngBounds latLngBounds = this.getBounds();
      this.mapWrapper.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, n, n2, n3, n4));
    }
    catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private void createPolylineOptions() {
    this.routeOptions = new PolylineOptions();
    this.routeOptions.color(this.getRouteColor()).width(this.getLineWidth());
  }

  private Polyline drawRoutePolyline() {
    if (this.mapWrapper != null) {
      this.polyline = this.mapWrapper.addPolyline(this.routeOptions);
    }
    return this.polyline;
  }

  private Polyline drawTrafficPolyline() {
    if (this.mapWrapper != null) {
      this.polyline = this.mapWrapper.addPolyline(this.trafficOptions);
    }
    return this.polyline;
  }

  public void clearPolyline() {
    if (this.polyline != null) {
      this.polyline.remove();
    }
  }

  // Builds a polyline whose segments are colored by the traffic status of each TMC section.
  private void buildTrafficPolyline(List<TMC> list) {
    if (this.mapWrapper == null) {
      return;
    }
    if (list == null || list.size() <= 0) {
      return;
    }
    this.trafficOptions = new PolylineOptions();
    this.trafficOptions.width(this.getLineWidth());
    List<Integer> colors = new ArrayList<Integer>();
    this.trafficOptions.add(this.startLatLng);
    // Only the first section keeps its point 0; the loop below skips index 0 of every section, so
    // each one continues from the point already added. The first section must therefore have at
    // least one point.
    this.trafficOptions.add(DriveRouteOverlay.toLatLng(list.get(0).getPolyline().get(0)));
    // Colors hold one entry per segment, not per point; this entry colors the segment from the
    // start to the first section.
    colors.add(this.getRouteColor());
    for (int i = 0; i < list.size(); ++i) {
      TMC tMC = list.get(i);
      int n = this.getTrafficColor(tMC.getStatus());
      List<LatLonPoint> sectionPoints = tMC.getPolyline();
      // Example: sections of 3 and 2 points give points start, p0, a1, a2, b1, end (six) and
      // colors route, A, A, B, route (five).
      for (int j = 1; j < sectionPoints.size(); ++j) {
        this.trafficOptions.add(DriveRouteOverlay.toLatLng(sectionPoints.get(j)));
        colors.add(n);
      }
    }
    this.trafficOptions.add(this.endLatLng);
    // The segment to the end point uses the route color, keeping colors exactly one shorter than
    // the points.
    colors.add(this.getRouteColor());
    this.trafficOptions.colorValues(colors);
  }

  // Maps the traffic status text (smooth, slow, congested, severely congested) to a line color.
  private int getTrafficColor(String string) {
    // The status must be non-null; any text not matched below gets the same color as the first
    // case.
    if (string.equals("\u7545\u901a")) {
      return Color.parseColor("#5bbfb5");
    }
    if (string.equals("\u7f13\u884c")) {
      return -256;
    }
    if (string.equals("\u62e5\u5835")) {
      return -65536;
    }
    if (string.equals("\u4e25\u91cd\u62e5\u5835")) {
      return Color.parseColor("#990033");
    }
    return Color.parseColor("#5bbfb5");
  }

  public static LatLng toLatLng(LatLonPoint latLonPoint) {
    return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
  }

  public LatLngBounds getBounds() {
    LatLngBounds.Builder builder = LatLngBounds.builder();
    if (this.startLatLng != null) {
      builder.include(new LatLng(this.startLatLng.latitude, this.startLatLng.longitude));
    }
    if (this.endLatLng != null) {
      builder.include(new LatLng(this.endLatLng.latitude, this.endLatLng.longitude));
    }
    if (this.routeOptions != null && this.routeOptions.getPoints() != null && this.routeOptions.getPoints().size() > 0) {
      for (int i = 0; i < this.routeOptions.getPoints().size(); ++i) {
        builder.include(this.routeOptions.getPoints().get(i));
      }
    }
    return builder.build();
  }

  public static int calculateDistance(LatLng latLng, LatLng latLng2) {
    // The arguments are reordered to longitude first, as haversineDistance expects.
    return DriveRouteOverlay.haversineDistance(latLng.longitude, latLng.latitude, latLng2.longitude, latLng2.latitude);
  }

  // Great-circle distance in meters from the chord length between the two points on the unit sphere.
  public static int haversineDistance(double d, double d2, double d3, double d4) {
    // Degrees are converted to radians by multiplying by pi over 180.
    d = d * 0.01745329251994329;
    d2 *= 0.01745329251994329;
    d3 *= 0.01745329251994329;
    d4 *= 0.01745329251994329;
    double d5 = Math.sin(d);
    double d6 = Math.sin(d2);
    double d7 = Math.cos(d);
    d = Math.cos(d2);
    double d8 = Math.sin(d3);
    double d9 = Math.sin(d4);
    double d10 = Math.cos(d3);
    double d11 = Math.cos(d4);
    double[] dArray = new double[3];
    // Components of the difference between the two unit vectors (cos lat cos lon, cos lat sin lon,
    // sin lat).
    dArray[0] = d7 * d - d10 * d11;
    dArray[1] = d * d5 - d11 * d8;
    dArray[2] = d6 - d9;
    // asin of half the chord is half the central angle, and the constant scales that to meters;
    // the int cast truncates. Example: points one degree of latitude apart on one meridian give
    // about 111194.
    return (int)(Math.asin(Math.sqrt(dArray[0] * dArray[0] + dArray[1] * dArray[1] + dArray[2] * dArray[2]) / 2.0) * 1.27420015798544E07);
  }

  public static LatLng getPointAtDistance(LatLng latLng, LatLng latLng2, double d) {
    int span = DriveRouteOverlay.calculateDistance(latLng, latLng2);
    // A zero span would divide by zero below; because of truncation, spans under one meter also
    // count as zero.
    if (span == 0) {
      return new LatLng(latLng.latitude, latLng.longitude);
    }
    // The distance becomes a fraction of the span. Example: a span of 1000 and d of 250 give 0.25,
    // a quarter of the way in latitude and longitude; values above the span extrapolate past the
    // second point.
    d /= span;
    double d2 = latLng.latitude + d * (latLng2.latitude - latLng.latitude);
    double d3 = latLng.longitude + d * (latLng2.longitude - latLng.longitude);
    return new LatLng(d2, d3);
  }
}
