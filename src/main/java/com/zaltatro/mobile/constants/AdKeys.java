package com.zaltatro.mobile.constants;

/**
 * 广告key
 */
public interface AdKeys
{
    /**
     * 广告位id
     */
    String ADID_KEY = "adid";
    /**
     * 广告位对应的json字符串的key
     */
    String ADS_INFO_KEY = "ads_info";
    /**
     * 序列号key
     */
    String SN_KEY = "sn";
    /**
     * 纬度
     */
    String LAT_KEY = "lat";
    /**
     * 经度
     */
    String LNG_KEY = "lng";
    /**
     * UserId
     */
    String USER_ID_KEY = "user_id";
    /**
     * 广告ID
     */
    String AD_ID_KEY = "ad_id";
    /**
     * 机型类型
     */
    String MODEL_TYPE_KEY = "modelType";
    /**
     * 广告类型
     */
    String ADTYPE_KEY = "adtype";
    /**
     * 广告商户名
     */
    String BIZNAME_KEY = "bizname";
    /**
     * 名称
     */
    String NAME_KEY = "name";
    /**
     * 应用名
     */
    String APP_NAME_KEY = "appname";
}
