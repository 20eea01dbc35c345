/*
 * Plain holder for a member's head image, destination and position, with a getter and setter for
 * each.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

/**
 * 成员位置数据
 */
public class MotorcadeMapData implements Serializable{
	private String headUrl;//头像
	private String destination;//目的地
	private double Longitude;//经度
	private double Latitude;//纬度

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		// Java names are case-sensitive, so the lowercase parameter does not hide the capitalised
		// field and this assigns the field without this.
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
}
