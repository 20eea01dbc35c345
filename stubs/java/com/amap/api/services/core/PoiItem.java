/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cityCode, adCode, typeDes and typeCode are filled and parcelled but have no getters in this
 * stub, unlike AMap's PoiItem, which offers getCityCode, getAdCode, getTypeDes and getTypeCode.
 */
public class PoiItem implements Parcelable {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String provinceName, cityName, cityCode, adName, adCode, typeDes, typeCode, tel;
    private int distance = -1;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    /**
     * Builds an item from a row of the local place table; AMap's PoiItem has no such factory.
     */
    public static PoiItem of(Places.Place place) {
        PoiItem item = new PoiItem(place.id, new LatLonPoint(place.lat, place.lng), place.name, place.address);
        item.provinceName = place.province;
        item.cityName = place.city;
        item.cityCode = place.cityCode;
        item.adName = place.district;
        item.adCode = place.adCode;
        item.typeDes = place.typeName;
        item.typeCode = place.typeCode;
        item.tel = place.tel;
        return item;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getProvinceName() { return provinceName; }
    public String getCityName() { return cityName; }
    public String getAdName() { return adName; }
    public String getTel() { return tel; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }

    @Override
    public String toString() { return title; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeStringArray(new String[]{provinceName, cityName, cityCode, adName, adCode, typeDes, typeCode, tel});
        dest.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.readParcelable(LatLonPoint.class.getClassLoader()), in.readString(), in.readString());
            String[] s = in.createStringArray();
            item.provinceName = s[0]; item.cityName = s[1]; item.cityCode = s[2]; item.adName = s[3];
            item.adCode = s[4]; item.typeDes = s[5]; item.typeCode = s[6]; item.tel = s[7];
            item.distance = in.readInt();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) { return new PoiItem[size]; }
    };
}
