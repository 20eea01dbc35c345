/*
 * Plain holder for a destination name and its latitude and longitude, each read and written
 * through a getter and setter with no range check.
 */
package com.zaltatro.mobile.model;

public class DestinationData {
	private String destinationName;//目的地
	private double mclatitude;//纬度
	private double mclongitude;//经度

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public double getMclatitude() {
		return mclatitude;
	}

	public void setMclatitude(double mclatitude) {
		this.mclatitude = mclatitude;
	}

	public double getMclongitude() {
		return mclongitude;
	}

	public void setMclongitude(double mclongitude) {
		this.mclongitude = mclongitude;
	}
}
