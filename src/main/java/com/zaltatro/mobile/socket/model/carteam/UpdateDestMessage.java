/*
 * Destination change for a motorcade, with its coordinates and address text.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 目的地更新。
 */
public class UpdateDestMessage extends BaseCarTeamInfo {
    public double lng;
    public double lat;
    public String address;
}
