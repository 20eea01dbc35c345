/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class Tip implements Parcelable {
    private final Places.Place place;

    Tip(Places.Place place) {
        this.place = place;
    }

    public String getPoiID() { return place.id; }
    public String getName() { return place.name; }
    public String getAddress() { return place.address; }
    public String getDistrict() { return place.province.equals(place.city) ? place.city + place.district : place.province + place.city + place.district; }
    public String getAdcode() { return place.adCode; }
    public LatLonPoint getPoint() { return new LatLonPoint(place.lat, place.lng); }

    @Override
    public String toString() { return place.name; }

    /** A tip is one of the known places, so its id carries it through an intent. */
    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(place.id); }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel source) {
            String id = source.readString();
            for (Places.Place place : Places.ALL) {
                if (place.id.equals(id)) return new Tip(place);
            }
            // An id that matches none of Places.ALL gives null in this stub, and only the id
            // crosses the parcel; the SDK's Tip writes and rebuilds all of its fields.
            return null;
        }

        @Override
        public Tip[] newArray(int size) { return new Tip[size]; }
    };
}
