/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final Places.Place area;
    private final List<PoiItem> pois;
    private final String formatAddress;

    RegeocodeAddress(Places.Place area, List<PoiItem> pois) {
        this.area = area;
        this.pois = pois;
        String near = pois.isEmpty() ? "" : pois.get(0).getSnippet() + pois.get(0).getTitle();
        this.formatAddress = (area.province.equals(area.city) ? "" : area.province) + area.city + area.district + near;
    }

    static RegeocodeAddress at(LatLonPoint point, float radius) {
        Places.Place area = Places.nearest(point.getLatitude(), point.getLongitude());
        List<PoiItem> pois = new ArrayList<>();
        for (Places.Place place : Places.around(point.getLatitude(), point.getLongitude(), radius)) {
            PoiItem item = PoiItem.of(place);
            item.setDistance((int) Places.distance(point.getLatitude(), point.getLongitude(), place.lat, place.lng));
            pois.add(item);
        }
        return new RegeocodeAddress(area, pois);
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return area.province; }
    public String getCity() { return area.city; }
    public String getDistrict() { return area.district; }
    public String getAdCode() { return area.adCode; }
    /**
     * Always empty in this stub, unlike AMap's regeocoded address, which gives the township name.
     */
    public String getTownship() { return ""; }
    public StreetNumber getStreetNumber() { return new StreetNumber(area.address); }
}
