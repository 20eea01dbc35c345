/*
 * Models a fuel station, from a partner list or an AMap POI, with contacts, two coordinate pairs,
 * a stored distance and unit prices. Display getters turn prices into "￥"-prefixed text via
 * DistanceFormatter and opening hours into a short range. getCalculateDistance measures from the
 * last known location using the tx coordinates, and isPartnerOilStation links a position to a
 * partner entry within 100 meters.
 */
package com.zaltatro.mobile.model;

import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.utils.DistanceFormatter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 合作加油站
 *
 */
public class OilStationData implements Serializable{

    //加油站ID
    private String id;
    //商家类型
    private String merchantsTypeName;
    //商家名称
    private String merchantsName;
    //商家联系人
    private String merchantsContacts;
    //商家电话
    private String merchantsPhone;
    //地址
    private String address;
    //百度坐标的纬度
    private double bdLatitude;
    //百度坐标的经度
    private double bdLongitude;
    //腾讯坐标的纬度
    private double txLatitude;
    //腾讯坐标的经度
    private double txLongitude;

    //服务
    private String services;
    //距离我的位置距离
    private double distance;
    //商品ID
    private String goodsId;
    //商品名称
    private String goodsName;
    //市场单价
    private double marketUnitPrice;

    /**
     * Kept as received; getMarketDifPriceShow does not read it but computes its own difference
     * from the numeric prices.
     */
    private String marketUnitPriceDifference;
    //商家单价
    private double merchantsUnitPrice;
    private String merchantsUnitPriceDifference;
    //销售单价
    private double salesUnitPrice;
    // poi id
    private String poiId;

    /**
     * Compared as exact strings in getTimeShow, so only "00:00" and "23:59" in that form show as
     * all-day.
     */
    private String startTime;
    private String endTime;

    private String payUrl;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getMarketUnitPriceDifference() {
        return marketUnitPriceDifference;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMerchantsUnitPriceDifference() {
        return merchantsUnitPriceDifference;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    /**
     * Savings against the market price, floored at zero: market 7.0 and sales 7.5 give -0.5, which
     * becomes 0. The doubles are subtracted directly, so small rounding error can reach
     * DistanceFormatter.
     */
    public String getMarketDifPriceShow() {
        double diff = marketUnitPrice - salesUnitPrice;
        if (diff < 0) {
            diff = 0d;
        }
        return "￥" + DistanceFormatter.format(diff);
    }

    /**
     * Same rule against merchantsUnitPrice; a sales price above it also shows zero.
     */
    public String getMerchantDifPriceShow() {
        double diff = merchantsUnitPrice - salesUnitPrice;
        if (diff < 0) {
            diff = 0d;
        }
        return "￥" + DistanceFormatter.format(diff);
    }

    public String getSalePriceShow() {
        return "￥" + DistanceFormatter.format(salesUnitPrice);
    }

    public String getTimeShow() {
        // Only the exact pair 00:00 and 23:59 becomes "24h"; 06:00 and 22:00 give "06:00-22:00",
        // and a null time appears as "null" through string concatenation.
        if ("00:00".equals(startTime) && "23:59".equals(endTime)) {
            return "24h";
        }
        return startTime + "-" + endTime;
    }

    public double getBdLatitude() {
        return bdLatitude;
    }

    public void setBdLatitude(double bdLatitude) {
        this.bdLatitude = bdLatitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantsTypeName() {
        return merchantsTypeName;
    }

    public void setMerchantsTypeName(String merchantsTypeName) {
        this.merchantsTypeName = merchantsTypeName;
    }

    public String getMerchantsName() {
        return merchantsName;
    }

    public void setMerchantsName(String merchantsName) {
        this.merchantsName = merchantsName;
    }

    public String getMerchantsContacts() {
        return merchantsContacts;
    }

    public void setMerchantsContacts(String merchantsContacts) {
        this.merchantsContacts = merchantsContacts;
    }

    public String getMerchantsPhone() {
        return merchantsPhone;
    }

    public void setMerchantsPhone(String merchantsPhone) {
        this.merchantsPhone = merchantsPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getBdLongitude() {
        return bdLongitude;
    }

    public void setBdLongitude(double bdLongitude) {
        this.bdLongitude = bdLongitude;
    }

    public double getTxLongitude() {
        return txLongitude;
    }

    public void setTxLongitude(double txLongitude) {
        this.txLongitude = txLongitude;
    }

    public double getTxLatitude() {
        return txLatitude;
    }

    public void setTxLatitude(double txLatitude) {
        this.txLatitude = txLatitude;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public double getDistance() {
        return distance;
    }

    public double getCalculateDistance() {
        // getLastKnowLocation is called twice and must return a location both times; inside China
        // the distance is measured live, elsewhere the stored distance is returned.
        if (CoordinateUtils.isInChina(LocationManager2.getLastKnowLocation().getLatitude(), LocationManager2.getLastKnowLocation().getLongitude())) {
            // Straight-line meters from LocationManager2.getLastLatLng() to the tx coordinates;
            // the bd coordinates play no part.
            return AMapUtils.calculateLineDistance(LocationManager2.getLastLatLng(), new LatLng(txLatitude, txLongitude));
        } else {
            return distance;
        }
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getSalesUnitPrice() {
        return salesUnitPrice;
    }

    public void setSalesUnitPrice(double salesUnitPrice) {
        this.salesUnitPrice = salesUnitPrice;
    }

    public double getMerchantsUnitPrice() {
        return merchantsUnitPrice;
    }

    public void setMerchantsUnitPrice(double merchantsUnitPrice) {
        this.merchantsUnitPrice = merchantsUnitPrice;
    }

    public double getMarketUnitPrice() {
        return marketUnitPrice;
    }

    public void setMarketUnitPrice(double marketUnitPrice) {
        this.marketUnitPrice = marketUnitPrice;
    }

    public boolean isPartner() {
        SimpleLog.debug("id:" + id);
        // A partner needs a non-null, non-empty id, so objects from covertPoi, which never set id,
        // are never partners.
        return !TextUtils.isEmpty(id);
    }

    /**
     * Copies position, distance, snippet as address, phone, POI id and poi.toString() as name;
     * prices stay 0 and times stay null, so the time text reads "null-null".
     */
    public static OilStationData covertPoi(PoiItem poi) {
        OilStationData oilStationData = new OilStationData();
        oilStationData.setTxLatitude(poi.getLatLonPoint().getLatitude());
        oilStationData.setTxLongitude(poi.getLatLonPoint().getLongitude());
        oilStationData.setDistance(poi.getDistance());
        oilStationData.setAddress(poi.getSnippet());
        oilStationData.setMerchantsPhone(poi.getTel());
        oilStationData.setMerchantsName(poi.toString());
        oilStationData.setPoiId(poi.getPoiId());
        return oilStationData;
    }

    /**
     * Meters, against AMapUtils straight-line distance: a station 80 m away matches, one 120 m
     * away does not.
     */
    private static final double SAME_OIL_STATION_DISTANCE = 100;

    /**
     * 查找与指定位置相同的合作加油站
     *
     * @param lng      位置
     * @param pois     合作加油站列表
     * @param isRemove 找到后是否从列表中移除
     * @return 匹配的合作加油站，没有则为 null
     */
    public static OilStationData isPartnerOilStation(LatLng lng, List<OilStationData> pois, boolean isRemove) {
        // Returns null when either argument is null or no entry lies within range.
        if (pois != null && lng != null) {
            Iterator<OilStationData> iterator = pois.iterator();
            // Scans in list order and stops at the first entry in range, even if a later one is
            // closer.
            while (iterator.hasNext()) {
                OilStationData data = iterator.next();
                double distance = AMapUtils.calculateLineDistance(new LatLng(data.getTxLatitude(), data.getTxLongitude()), lng);
                distance = Math.abs(distance);
                if (distance <= SAME_OIL_STATION_DISTANCE) {
                    if (isRemove) {
                        // Removing through the iterator keeps the loop valid; only the matched
                        // entry goes, and the list must support removal.
                        iterator.remove();
                    }
                    return data;
                }
            }
        }
        return null;
    }
}
