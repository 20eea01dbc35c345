/*
 * Plain data holder for one position fix; fields are public and unchecked, so they stay 0 or null
 * until a producer fills them.
 */
package com.mitador.socket.location;

/**
 * A position fix as it is sent over the long connection.
 */
public class Location {
    public double lat;
    public double lng;
    public float bearing;
    public double altitude;
    public float accuracy;
    public float speed;
    public String address;
    public String provider;
    public String adCode;
    public String cityCode;
    public int locType;
}
