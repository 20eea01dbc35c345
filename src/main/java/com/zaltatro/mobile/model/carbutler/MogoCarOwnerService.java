/*
 * Models an owner-service module as a title plus two sections, each inheriting its own title from
 * CarManagerModule. One section is a list of service entries and the other is a list of offer
 * templates. Each offer template carries a list of ResourceInfo items. Each item can have a
 * describer whose Marker holds a show flag and text. All fields are public and carry no logic.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;
import java.util.List;

/**
 * 车主服务模块
 */
public class MogoCarOwnerService implements  Serializable {

    public String title;
    public CarOwnerServices carOwnerService; //车主服务
    public SalingGoodsServices preferential; //优惠服务

    /**
     * 车主服务
     */
    public static class  CarOwnerServices extends CarManagerModule{
        /**
         * Null until filled; the inherited title names this section, apart from the outer title
         * field.
         */
        public List<CarOwnerService> carOwnerServiceList;
    }

    public static class CarOwnerService implements Serializable {

        public String id;
        public String serviceIconUrl; //图片链接
        public String serviceName;    //服务名
        public String serviceUrl;     //跳转地址
    }
    
    /**
     * 优惠活动
     */
    public static class SalingGoodsServices extends CarManagerModule{
    	/**
    	 * Same shape as CarOwnerServices: an inherited title plus a list that stays null until
    	 * assigned.
    	 */
    	public List<Preferential> preferentialList;
    }
    
    /**
     * 优惠活动
     */
    public static class Preferential implements Serializable{
    	public int addrCode;
    	public String backgroundImage;
    	public int endpoint;
    	public int id;
    	/**
    	 * Items with much the same fields as MogoRecommends.MogoRecommend, plus the describer,
    	 * though id here is an int rather than a String.
    	 */
    	public List<ResourceInfo> resourceInfoList;
    	public String templateCode;
    	public String templateName;
    	public int templateOrder;
    	public int templateTab;
    	public int templateType;
    	public int whiteFlag;
    }
    
    /**
     * 卡劵和优惠活动列表
     */
    public static class ResourceInfo implements  Serializable {

        public int addrCode;
        public int endpoint;   
        public int id;
        public String resourceDesc; //描述信息
        public String resourceImage;
        public ResourceInfoDescriber resourceInfoDescriber; //描述信息和标记
        public String resourceName;   
        public int resourceOrder;
        public String resourceType;
        public String resourceUrl;
        public int whiteFlag;

    }
    
    public static class ResourceInfoDescriber implements  Serializable {

        public Marker marker;
    }
    
    public static class Marker implements Serializable {

        /**
         * False until set, so a marker with no value supplied counts as not shown.
         */
        public boolean show;
        public String text;

    }
}
