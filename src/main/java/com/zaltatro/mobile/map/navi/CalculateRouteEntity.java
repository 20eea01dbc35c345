/*
 * Describes one route-planning request. It holds the travel type, origin, destination, optional
 * waypoints, address and city labels, timeout, mode, route index and an optional RouteStrategy.
 * Chainable setters return this, so a request can be built in one expression. Parcelable is
 * implemented by hand: writeToParcel and the private Parcel constructor must visit the fields in
 * the same order, and CREATOR ties them together for Android's Parcel machinery.
 */
package com.zaltatro.mobile.map.navi;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.navi.model.NaviLatLng;
import com.zaltatro.mobile.map.CoordinateUtils;

import java.util.List;

public class CalculateRouteEntity implements Parcelable {
    private CalculateRouteType routeType = CalculateRouteType.Drive; // 路线规划的类型
    private NaviLatLng origin; // 起始点
    private NaviLatLng destination; // 终点
    private List<NaviLatLng> waypoints; // 途经点
    private String startAddress;
    private String endAddress;
    private String startCity;
    private String endCity;
    private long timeout;
    private int mode; // 算路方式
    /**
     * Set to -1 until a caller picks a route.
     */
    private int routeIndex = -1;// 路线序号

    private RouteStrategy strategy = null;

    public CalculateRouteEntity() {
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public CalculateRouteEntity setRouteIndex(int routeIndex) {
        this.routeIndex = routeIndex;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public long getTimeout() {
        return timeout;
    }

    public CalculateRouteEntity setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public CalculateRouteEntity setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public CalculateRouteEntity setStrategy(RouteStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * When no strategy was set, a new default RouteStrategy is returned on each call. Changes made
     * to that returned object are therefore not kept; call setStrategy to store one.
     */
    public RouteStrategy getStrategy() {
        return strategy == null ? new RouteStrategy() : strategy;
    }

    //get & set

    public String getStartCity() { return startCity; }

    public CalculateRouteEntity setStartCity(String startCity) {
        this.startCity = startCity;
        return this;
    }

    public String getEndCity() { return endCity; }

    public CalculateRouteEntity setEndCity(String endCity) {
        this.endCity = endCity;
        return this;
    }

    public String getStartAddress() { return startAddress; }

    public CalculateRouteEntity setStartAddress(String startAddress) {
        this.startAddress = startAddress;
        return this;
    }

    public String getEndAddress() { return endAddress; }

    public CalculateRouteEntity setEndAddress(String endAddress) {
        this.endAddress = endAddress;
        return this;
    }

    public NaviLatLng getOrigin() {
        return origin;
    }

    public CalculateRouteEntity setOrigin(NaviLatLng origin) {
        this.origin = origin;
        return this;
    }

    public NaviLatLng getDestination() {
        return destination;
    }

    public CalculateRouteEntity setDestination(NaviLatLng destination) {
        this.destination = destination;
        return this;
    }

    public CalculateRouteEntity setRouteType(CalculateRouteType routeType) {
        this.routeType = routeType;
        return this;
    }

    /**
     * Writes the same field as setOrigin, and withDestination likewise matches setDestination.
     * Either name can be used.
     */
    public CalculateRouteEntity withOrigin(NaviLatLng startLatLng) {
        this.origin = startLatLng;
        return this;
    }

    public CalculateRouteEntity withDestination(NaviLatLng endLatLng) {
        this.destination = endLatLng;
        return this;
    }

    public CalculateRouteEntity setWaypoints(List<NaviLatLng> waypoints) {
        this.waypoints = waypoints;
        return this;
    }

    /* 以下提供NaviLatLng的方式来获得origin和destination */
    public List<NaviLatLng> getOriginList() {
        // Wraps the single origin in a one-element list. If origin is null, the list holds one
        // null element rather than being empty.
        return CoordinateUtils.asList(new NaviLatLng[]{origin});
    }

    public List<NaviLatLng> getDestinationList() {
        return CoordinateUtils.asList(new NaviLatLng[]{destination});
    }

    public List<NaviLatLng> getWaypoints() {
        return waypoints;
    }

    public CalculateRouteType getRouteType() {
        return routeType;
    }

    /**
     * Checks only that both endpoints are present. Travel type, waypoints and strategy are not
     * examined.
     */
    public boolean isValid() {
        return origin != null && destination != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.destination, flags);
        // The enum is stored by ordinal, with -1 for null. For example, Walk is written as 2 and
        // read back as values()[2]. Reordering CalculateRouteType's constants therefore changes
        // how parcels written earlier are decoded.
        dest.writeInt(this.routeType == null ? -1 : this.routeType.ordinal());

        dest.writeString(this.startAddress);
        dest.writeString(this.endAddress);
        dest.writeString(this.startCity);
        dest.writeString(this.endCity);
        dest.writeLong(this.timeout);
        dest.writeInt(this.mode);

        // waypoints are not written to the parcel, so a copy rebuilt from it has a null waypoint
        // list. A null strategy is written as null, and getStrategy then falls back to defaults.
        dest.writeParcelable(this.strategy, flags);
        dest.writeInt(this.routeIndex);

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding a field means
     * inserting it at the same position in both methods, or every later value is misread.
     */
    private CalculateRouteEntity(Parcel in) {
        this.origin = in.readParcelable(NaviLatLng.class.getClassLoader());
        this.destination = in.readParcelable(NaviLatLng.class.getClassLoader());
        int tmpCalculateRouteType = in.readInt();
        this.routeType = tmpCalculateRouteType == -1 ? null : CalculateRouteType.values()[tmpCalculateRouteType];

        this.startAddress = in.readString();
        this.endAddress = in.readString();
        this.startCity = in.readString();
        this.endCity = in.readString();
        this.timeout = in.readLong();
        this.mode = in.readInt();
        this.strategy = in.readParcelable(RouteStrategy.class.getClassLoader());
        this.routeIndex = in.readInt();
    }

    public static final Creator<CalculateRouteEntity> CREATOR = new Creator<CalculateRouteEntity>() {
        public CalculateRouteEntity createFromParcel(Parcel source) {
            return new CalculateRouteEntity(source);
        }

        public CalculateRouteEntity[] newArray(int size) {
            return new CalculateRouteEntity[size];
        }
    };
}
