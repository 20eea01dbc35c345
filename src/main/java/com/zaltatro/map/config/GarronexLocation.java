/*
 * Holds one location fix: coordinates, altitude, time, bearing, speed and accuracy, plus the
 * address parts, POI and AOI names, error code and text, building and floor, GPS accuracy status
 * and satellite count. updateFrom copies all of these from an AMap SDK AMapLocation in one pass,
 * and each setter can overwrite a single field afterwards. clone goes through copyInstance, which
 * uses Object.clone for a field-by-field copy. Every field is a primitive or a String, so a copy
 * can be changed without touching the source. A fresh instance reports zero coordinates and zero
 * time until updateFrom or the setters fill it.
 */
package com.zaltatro.map.config;

import com.amap.api.location.AMapLocation;

/**
 * Cloneable must stay declared, because super.clone() in copyInstance throws
 * CloneNotSupportedException for classes without it.
 */
public class GarronexLocation implements Cloneable {

	// 定位类型
	private int locType = 0;

	// 纬度
	private double latitude = 0.0D;

	// 经度
	private double longitude = 0.0D;

	// 海拔
	private double altitude = 0.0D;

	// 定位时间,毫秒
	private long time = 0;

	// 方向
	private float bearing = 0.0F;

	// 精确度
	private float accuracy = 0.0F;

	// 速度
	private float speed = 0.0f;
	// 城市信息
	private String cityName = "";
	/**
	 * 城市编码.
	 */
	private String cityCode = "";
	/**
	 * 定位来源.
	 */
	private String provider = "";

	/**
	 * The address, district and province fields are filled only by updateFrom or by their setters.
	 */
	private String address = "";
	private String district = "";
	private String province = "";

	/**
	 * 区域编码
	 */
	private String adCode = "";

	private String locationDetail = "";
	private String poiName = "";
	private String aoiName = "";
	/**
	 * The error code and text are stored next to the coordinates, so callers can read the fix and
	 * its error state from the same object.
	 */
	private int errCode = 0;
	private String errInfo = "";
	private String streetNum = "";
	private String description = "";
	private String buildingId = "";
	private String floor = "";
	private int gpsAccuracyStatus = 0;
	/**
	 * toString prints this field under the key "satellite", so anything that parses that output
	 * must use that spelling.
	 */
	private int satellites = 0;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Returning copyInstance() means a subclass that overrides copyInstance also changes what
		// clone returns.
		return copyInstance();
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String locProvider) {
		this.provider = locProvider;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	public void setLocationDetail(String locationDetail) {
		this.locationDetail = locationDetail;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getAoiName() {
		return aoiName;
	}

	public void setAoiName(String aoiName) {
		this.aoiName = aoiName;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public String getStreetNum() {
		return streetNum;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public int getGpsAccuracyStatus() {
		return gpsAccuracyStatus;
	}

	public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
		this.gpsAccuracyStatus = gpsAccuracyStatus;
	}

	public int getSatellites() {
		return satellites;
	}

	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}

	@Override
	public String toString() {
		// Every field is included, so any new field has to be added here by hand to appear in
		// logs.
		return "GarronexLocation{" +
				"locType=" + locType +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", altitude=" + altitude +
				", time=" + time +
				", bearing=" + bearing +
				", accuracy=" + accuracy +
				", speed=" + speed +
				", cityName='" + cityName + '\'' +
				", cityCode='" + cityCode + '\'' +
				", provider='" + provider + '\'' +
				", address='" + address + '\'' +
				", district='" + district + '\'' +
				", province='" + province + '\'' +
				", adCode='" + adCode + '\'' +
				", locationDetail='" + locationDetail + '\'' +
				", poiName='" + poiName + '\'' +
				", aoiName='" + aoiName + '\'' +
				", errCode=" + errCode +
				", errInfo='" + errInfo + '\'' +
				", streetNum='" + streetNum + '\'' +
				", description='" + description + '\'' +
				", buildingId='" + buildingId + '\'' +
				", floor='" + floor + '\'' +
				", gpsAccuracyStatus=" + gpsAccuracyStatus +
				", satellite=" + satellites +
				'}';
	}

	/**
	 * 更新位置信息
	 *
	 * @param aMapLocation
	 */
	public void updateFrom(AMapLocation aMapLocation) {
		// Every field is overwritten on each call, with no check on the error code, so a failed
		// fix replaces the earlier coordinates with whatever the SDK reports. A null argument
		// throws NullPointerException here, before any field has changed.
		locType = aMapLocation.getLocationType();
		speed = aMapLocation.getSpeed();

		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
		altitude = aMapLocation.getAltitude();
		time = aMapLocation.getTime();
		bearing = aMapLocation.getBearing();
		accuracy = aMapLocation.getAccuracy();

		// The String fields take the SDK's values exactly as returned, with no null check, so the
		// initial defaults do not survive a null from the SDK.
		cityCode = aMapLocation.getCityCode();
		cityName = aMapLocation.getCity();
		provider = aMapLocation.getProvider();

		address = aMapLocation.getAddress();
		district = aMapLocation.getDistrict();
		province = aMapLocation.getProvince();
		adCode = aMapLocation.getAdCode();

		locationDetail = aMapLocation.getLocationDetail();
		poiName = aMapLocation.getPoiName();
		aoiName = aMapLocation.getAoiName();
		errCode = aMapLocation.getErrorCode();
		errInfo = aMapLocation.getErrorInfo();
		streetNum = aMapLocation.getStreetNum();
		description = aMapLocation.getDescription();
		buildingId = aMapLocation.getBuildingId();
		floor = aMapLocation.getFloor();
		gpsAccuracyStatus = aMapLocation.getGpsAccuracyStatus();
		satellites = aMapLocation.getSatellites();
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * @return copy this object
	 */
	protected GarronexLocation copyInstance() {
		try {
			// The class implements Cloneable, so this returns a new object holding the same field
			// values.
			return (GarronexLocation) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// This is reached only if cloning threw; the caller then gets this same instance, and
		// changes to it are shared.
		return this;
	}
}
