/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.geocoder;

/** The street of the nearest place; the table of places keeps no house numbers. */
public class StreetNumber {
    private final String street;

    StreetNumber(String street) {
        this.street = street;
    }

    public String getStreet() { return street; }
    public String getNumber() { return ""; }
}
