/*
 * Declares Retrofit endpoints for the account and profile area, location sharing, orders and
 * payment, coupons, version checks, messages, advertising, unbinding, tagging and app status
 * reporting. Each method returns an Rx Observable, and the request runs only when it is
 * subscribed. Parameters travel in one of three ways. @FieldMap sends a form-encoded body.
 * @QueryMap appends to the URL query. @Body sends a caller-built RequestBody as is. Retrofit
 * rejects null keys or values in a field or query map by throwing.
 */
package com.zaltatro.mobile.api;

import com.zaltatro.mobile.business.carbutler.model.ShareAddressResultData;
import com.zaltatro.mobile.model.AdvertisingData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.VersionUpdateResultData;
import com.zaltatro.mobile.model.community.MessageCenterData;
import com.zaltatro.mobile.model.mine.CustomFuncData;
import com.zaltatro.mobile.model.mine.MyCouponData;
import com.zaltatro.mobile.model.mine.MyOrderData;
import com.zaltatro.mobile.model.mine.OrderPayData;
import com.zaltatro.mobile.model.mine.TagData;
import com.zaltatro.mobile.model.vipcenter.VipStatusData;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Paths with a leading slash resolve from the host root of the base URL. getAdvertising's path has
 * none, so it resolves under the base URL's path instead.
 */
public interface CarlifeApi {

    // 头像上传
    @FormUrlEncoded
    @POST("/carlife/api/common/head/upload")
    Observable<UploadHeadData> uploadHeadImage(@FieldMap Map<String, Object> fields);

    /**
     * Unlike the map-based methods, the location-sharing calls take a ready-made RequestBody. The
     * caller therefore chooses the body's content and media type, and nothing is form-encoded
     * here.
     */
    @POST("/carapi/position/positionShareStatus")
    Observable<ShareAddressResultData> getSharePositionStatus(@Body RequestBody params);

    /**
     * A deletion sent as a GET, so the address parameters go in the URL query and there is no
     * body.
     */
    @GET(value = "/carlife/user/deleteAddress")
    Observable<BaseData2> deleteAddress(@QueryMap Map<String, Object> fields);

    // 开启位置共享
    @POST("/carapi/position/addPositionShare")
    Observable<ShareAddressResultData> addPositionShare(@Body RequestBody params);

    // 意见反馈
    @FormUrlEncoded
    @POST("/carlife/suggestion/saveSuggestion")
    Observable<BaseData2> saveSuggestion(@FieldMap Map<String, Object> fields);

    // 关闭位置共享
    @POST("/carapi/position/closePositionShare")
    Observable<BaseData2> closePositionShare(@Body RequestBody params);

    /**
     * Same path and verb as UserApi.publishRoute. ApiHelper.sendNaviData sends through the UserApi
     * one.
     */
    @FormUrlEncoded
    @POST("/carlife/api/publishRoute")
    Observable<BaseData2> publishRoute(@FieldMap Map<String, Object> fields);

    // 我的订单列表
    @GET("/carlife/order/V104/orderList")
    Observable<MyOrderData> getOrderList(@QueryMap Map<String, Object> fields);

    // 获取支付链接
    @GET("/carlife/order/getApplyPaymentUrl")
    Observable<OrderPayData> getApplyPaymentUrl(@QueryMap Map<String, Object> fields);

    // 推送设置
    @FormUrlEncoded
    @POST("/carlife/user/pushSave")
    Observable<BaseData2> savePushSetting(@FieldMap Map<String, Object> fields);

    // 版本更新查询
    @GET("/carlife/app/releaseUpgrade")
    Observable<VersionUpdateResultData> getReleaseUpgrade(@QueryMap Map<String, Object> fields);

    /**
     * Returns the same VersionUpdateResultData type as getReleaseUpgrade but calls a different
     * path.
     */
    @GET("/carlife/app/version_control/upgrade")
    Observable<VersionUpdateResultData> checkVersion(@QueryMap Map<String, Object> fields);

    // 查询优惠券包
    @GET("/carlife/coupon/list")
    Observable<MyCouponData> getCouponList(@QueryMap Map<String, Object> fields);

    // 消息中心
    @GET("/carlife/notification-center/channel/list")
    Observable<MessageCenterData> getMessageCenter(@QueryMap Map<String, Object> fields);

    // 广告信息位置查询
    @GET("marketing/advertisingPosition/advertisingApiList")
    Observable<AdvertisingData> getAdvertising(@QueryMap Map<String, Object> fields);

    // 自定义功能可选列表获取接口
    @GET("/shapi/service-menu-remote/getServiceMenu")
    Observable<CustomFuncData> getServiceMenu(@QueryMap Map<String, Object> fields);

    // 获取VIP状态
    @GET("/carlife/vip/getVipNotifyMsg")
    Observable<VipStatusData> getVipNotifyMessage(@QueryMap Map<String, Object> fields);

    // 无token解绑操作获取验证码
    @POST("/carlife/app/unBind/no/sendCode/v1")
    Observable<BaseData2> sendUnbindCode(@QueryMap Map<String, Object> fields);

    // 无token短信验证sn核对验证码
    @POST("/carlife/app/unBind/no/checkAndUnBind/v1")
    Observable<BaseData2> checkAndUnbind(@QueryMap Map<String, Object> fields);

    // 上传通讯录
    @FormUrlEncoded
    @POST("/userserver/phoneBook/uploadPhoneBook")
    Observable<BaseData2> uploadPhoneBook(@FieldMap Map<String, Object> fields);

    /**
     * An edit sent as a GET, so all fields are appended to the query string.
     */
    @GET("/im/friend/editPosition")
    Observable<BaseData2> editFriendPosition(@QueryMap Map<String, Object> fields);

    // 设置位置共享
    @FormUrlEncoded
    @POST("/userserver/privacy/setLocationMode")
    Observable<BaseData2> setLocationMode(@FieldMap Map<String, Object> fields);

    // 获取操作标签信息
    @GET("/userserver/tag/getAllTagList")
    Observable<TagData> getAllTagList(@QueryMap Map<String, Object> fields);

    // 用户打标签或取消标签
    @FormUrlEncoded
    @POST("/userserver/tag/modifyUserTag")
    Observable<BaseData2> modifyUserTag(@FieldMap Map<String, Object> fields);

    // 上传推送 clientId
    @FormUrlEncoded
    @POST("/carlife/user/uploadClientId")
    Observable<BaseData2> uploadClientId(@FieldMap Map<String, Object> fields);

    // app切前，后台变化时上报
    @FormUrlEncoded
    @POST("/carlife/appStatusChange")
    Observable<BaseData2> reportAppStatus(@FieldMap Map<String, Object> fields);

    // 上报APP事件
    @FormUrlEncoded
    @POST("/carlife/appEventReport")
    Observable<BaseData2> reportAppEvent(@FieldMap Map<String, Object> fields);
}
