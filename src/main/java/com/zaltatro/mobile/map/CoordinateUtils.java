/*
 * Static helpers with no state: validity and region checks on latitude and longitude, distance
 * texts in metres or kilometres, the navigation strategy code, and field-by-field copies between
 * location types.
 */
package com.zaltatro.mobile.map;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.mitador.socket.location.Location;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.map.navi.RouteStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Coordinate checks, distance texts and the conversions between the map, navigation and
 * location models.
 */
public final class CoordinateUtils {

    private CoordinateUtils() {
    }

    /**
     * A coordinate is valid inside the latitude and longitude ranges, except 0,0, which is what an
     * empty location holds.
     */
    public static boolean isValidLatLng(double lat, double lng) {
        // Both ends of each range count as valid, so 90,180 passes; 0,0 fails as the empty
        // location while 0,1 passes.
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180 && !(lat == 0 && lng == 0);
    }

    public static boolean isValidLatLng(LatLng latLng) {
        // A null LatLng is invalid rather than an error.
        return latLng != null && isValidLatLng(latLng.latitude, latLng.longitude);
    }

    public static boolean isValidCoordinate(double lat, double lng) {
        // Same check as isValidLatLng, under another name.
        return isValidLatLng(lat, lng);
    }

    public static boolean isValidLocation(double lat, double lng) {
        return isValidLatLng(lat, lng);
    }

    /**
     * 格式化距离, 1000米以下用米, 以上用公里并保留一位小数
     */
    public static String formatDistance(double distance, String meterUnit, String kilometerUnit) {
        // Below 1000 the value is truncated, not rounded: 999.9 gives "999" plus meterUnit, and
        // 1000 gives "1.0" plus kilometerUnit. Locale.CHINA keeps '.' as the decimal point
        // whatever the device locale.
        if (distance < 1000) {
            return String.format(Locale.CHINA, "%d%s", (int) distance, meterUnit);
        }
        return String.format(Locale.CHINA, "%.1f%s", distance / 1000, kilometerUnit);
    }

    /**
     * @return the value and its unit, for example {"850", "米"} or {"1.2", "公里"}
     */
    public static String[] formatDistance(int distance) {
        if (distance < 1000) {
            // A negative distance shows as 0 metres.
            return new String[]{String.valueOf(Math.max(0, distance)), "米"};
        }
        // Divides as float, so 1234 gives "1.2".
        return new String[]{String.format(Locale.CHINA, "%.1f", distance / 1000f), "公里"};
    }

    public static List<NaviLatLng> asList(NaviLatLng[] points) {
        List<NaviLatLng> list = new ArrayList<>();
        // Null entries are skipped; a null array throws NullPointerException in the loop.
        for (NaviLatLng point : points) {
            if (point != null) {
                list.add(point);
            }
        }
        return list;
    }

    public static Point toScreenPoint(AMap aMap, LatLng latLng) {
        // Depends on the map's current camera, so the same LatLng gives another point after the
        // map moves.
        return aMap.getProjection().toScreenLocation(latLng);
    }

    /**
     * 导航策略, the navigation SDK's multiple-route codes: 10 default, 12 avoid congestion, 13 avoid
     * highways, 14 avoid tolls, 15 = 12 + 13, 16 = 13 + 14, 17 = 12 + 14, 18 = 12 + 13 + 14,
     * 19 highways first, 20 = 12 + 19; a single route takes the code less ten.
     */
    public static int convertStrategy(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                                      boolean highwayFirst, boolean multipleRoute) {
        int code;
        // highwayFirst takes precedence: with it set, avoidHighway and avoidCost are ignored, and
        // only avoidCongestion still counts.
        if (highwayFirst) {
            code = avoidCongestion ? 20 : 19;
        } else if (avoidCongestion && avoidHighway && avoidCost) {
            code = 18;
        } else if (avoidCongestion && avoidCost) {
            code = 17;
        } else if (avoidHighway && avoidCost) {
            code = 16;
        } else if (avoidCongestion && avoidHighway) {
            code = 15;
        } else if (avoidCost) {
            code = 14;
        } else if (avoidHighway) {
            code = 13;
        } else if (avoidCongestion) {
            code = 12;
        } else {
            code = 10;
        }
        // A single route subtracts ten: avoiding highways alone gives 13 for multiple routes or 3
        // for one, and no flag gives 10 or 0.
        return multipleRoute ? code : code - 10;
    }

    public static boolean isStrategyChanged(RouteStrategy oldStrategy, RouteStrategy newStrategy) {
        if (oldStrategy == null || newStrategy == null) {
            // Two nulls count as unchanged, and one null as changed.
            return oldStrategy != newStrategy;
        }
        // All five flags are compared, so switching only the multiple-route choice is a change
        // too.
        return oldStrategy.isAvoidCongestion() != newStrategy.isAvoidCongestion()
                || oldStrategy.isAvoidCost() != newStrategy.isAvoidCost()
                || oldStrategy.isHighSpeedFirst() != newStrategy.isHighSpeedFirst()
                || oldStrategy.isAvoidHighSpeed() != newStrategy.isAvoidHighSpeed()
                || oldStrategy.isMultipleRoute() != newStrategy.isMultipleRoute();
    }

    /**
     * The hint shown with a route: the label that the navigation gave it.
     */
    public static String getRouteHint(AMapNaviPath path) {
        // A missing label gives an empty string, never null.
        return path.getLabels() == null ? "" : path.getLabels();
    }

    /**
     * The name of where the location is: its POI, else its address, else "我的位置".
     */
    public static String getLocationName(GarronexLocation location) {
        if (location == null) {
            return "我的位置";
        }
        // An empty POI name counts as missing, so the address is tried next.
        if (location.getPoiName() != null && !location.getPoiName().isEmpty()) {
            return location.getPoiName();
        }
        if (location.getAddress() != null && !location.getAddress().isEmpty()) {
            return location.getAddress();
        }
        return "我的位置";
    }

    /**
     * Whether the coordinate lies in China's bounding box, where the map's coordinates apply.
     */
    public static boolean isInChina(double lat, double lng) {
        // Bounds are inclusive; being a rectangle, the test is coarse near the edges of the box.
        return lat >= 3.86 && lat <= 53.55 && lng >= 73.66 && lng <= 135.05;
    }

    /**
     * The long connection's location record of a fix.
     */
    public static Location convert(GarronexLocation source) {
        // source must not be null. Each field is copied one to one with no conversion, so the
        // units and coordinate system stay those of the source.
        Location location = new Location();
        location.lat = source.getLatitude();
        location.lng = source.getLongitude();
        location.bearing = source.getBearing();
        location.altitude = source.getAltitude();
        location.accuracy = source.getAccuracy();
        location.speed = source.getSpeed();
        location.address = source.getAddress();
        location.provider = source.getProvider();
        location.adCode = source.getAdCode();
        location.cityCode = source.getCityCode();
        location.locType = source.getLocType();
        return location;
    }
}
