package com.zaltatro.mobile.carlife.model;

/**
 * Mutable pair of a name and a url, both public fields.
 */
public class Entrance {
    public String name;
    public String url;
}
