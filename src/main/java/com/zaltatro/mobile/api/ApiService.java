/*
 * Declares the app's server endpoints as Retrofit methods that each take all their parameters in
 * one Map<String, Object> and return an rx Observable of the response model. The POST methods are
 * @FormUrlEncoded with @FieldMap, so every map entry is sent as a form field in the body; the GET
 * methods use @QueryMap, so the entries become query parameters. Every path starts with "/", so
 * Retrofit resolves it against the host of the base URL and drops any path the base URL carries.
 * getWifiFiles alone takes a whole URL through @Url, which Retrofit uses in place of the base URL.
 */
package com.zaltatro.mobile.api;

import com.zaltatro.mobile.model.AdModel;
import com.zaltatro.mobile.model.AllCarTeamData;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.BindingDeviceData;
import com.zaltatro.mobile.model.CreateCarData;
import com.zaltatro.mobile.model.DriveTrailData;
import com.zaltatro.mobile.model.IdCardInfoData;
import com.zaltatro.mobile.model.InviteBean;
import com.zaltatro.mobile.model.JoinNearFleetData;
import com.zaltatro.mobile.model.JoinOnWayTeamData;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.MortorcadeNameBean;
import com.zaltatro.mobile.model.CreateMotorcadeBean;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.model.MotorcadeBean;
import com.zaltatro.mobile.model.MotorcadeFriendBean;
import com.zaltatro.mobile.model.MotorcadeInfoBean;
import com.zaltatro.mobile.model.MyOrderData;
import com.zaltatro.mobile.model.NearFleetData;
import com.zaltatro.mobile.model.OilStationResultData;
import com.zaltatro.mobile.model.OpenStateData;
import com.zaltatro.mobile.model.OrderPayData;
import com.zaltatro.mobile.model.ReportData;
import com.zaltatro.mobile.model.RoadConditionsData;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.UploadLicenseData;
import com.zaltatro.mobile.model.UploadSceneData;
import com.zaltatro.mobile.model.UserLicenseData;
import com.zaltatro.mobile.model.VerifyCodeData;
import com.zaltatro.mobile.model.WifiFileData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit service on UrlConfig.getBaseUrl() for the endpoints that the ui screens call through
 * ApiService.getInstance(). Where another interface declares the same endpoint, the path is the same.
 */
public interface ApiService {

    /**
     * Reads UrlConfig.getBaseUrl() on every call and passes it with this interface to
     * RetrofitCache.getOrCreateService, so each caller gets a service for the base URL in force at
     * that moment; whether an earlier object is handed back for the same URL is decided inside
     * RetrofitCache. Calling a method on the result only builds the request; with Retrofit's
     * RxJava adapter it is sent when the Observable is subscribed, for example by an
     * ApiSubscriber.
     */
    static ApiService getInstance() {
        // A Retrofit service keeps the base URL it was built with, so a reference held across a
        // base URL change keeps calling the old host. Map values are turned into text by
        // Retrofit's converters, and Retrofit fails a call whose map holds a null key or null
        // value with an IllegalArgumentException, so absent parameters must be left out of the
        // map, not put as null.
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), ApiService.class);
    }

    /**
     * Gives the same result as getInstance through the same RetrofitCache lookup; either name may
     * be used.
     */
    static ApiService getApi() {
        return getInstance();
    }

    // 绑定设备（与 LoginApi.bindDevice 同一接口）
    @FormUrlEncoded
    @POST("/carlife/api/bind/device")
    Observable<BindingDeviceData> bindDevice(@FieldMap Map<String, Object> fields);

    // 召集车队成员
    @FormUrlEncoded
    @POST("/carlife/motorcade/callMembers")
    Observable<BaseData> callMembers(@FieldMap Map<String, Object> fields);

    // 取消求助
    @FormUrlEncoded
    @POST("/carlife/succor/cancelSuccor")
    Observable<BaseData> cancelSuccor(@FieldMap Map<String, Object> fields);

    // 收藏频道
    @FormUrlEncoded
    @POST("/carlife/carTeam/collectTeam")
    Observable<BaseData> collectTeam(@FieldMap Map<String, Object> fields);

    // 创建车队
    @FormUrlEncoded
    @POST("/carlife/carTeam/createCar")
    Observable<CreateCarData> createCar(@FieldMap Map<String, Object> fields);

    // 创建车队（utils.MotorcadeApi）
    @FormUrlEncoded
    @POST("/carlife/motorcade/createMotorcade")
    Observable<CreateMotorcadeBean> createMotorcade(@FieldMap Map<String, Object> fields);

    // 删除常用地址（与 CarlifeApi.deleteCommonAddress 同一接口）
    @GET("/carlife/user/deleteAddress")
    Observable<BaseData> deleteCommonAddress(@QueryMap Map<String, Object> fields);

    // 解散车队
    @FormUrlEncoded
    @POST("/carlife/motorcade/dissolveMotorcade")
    Observable<BaseData> dissolveMotorcade(@FieldMap Map<String, Object> fields);

    // 下线车队
    @FormUrlEncoded
    @POST("/carlife/motorcade/downlineMotorcade")
    Observable<BaseData> downlineMotorcade(@FieldMap Map<String, Object> fields);

    // 退出车队
    @FormUrlEncoded
    @POST("/carlife/motorcade/exitMotorcade")
    Observable<BaseData> exitMotorcade(@FieldMap Map<String, Object> fields);

    // 默认车队名
    @GET("/carlife/motorcade/getDefaultMotorcadeName")
    Observable<MortorcadeNameBean> getDefaultMotorcadeName(@QueryMap Map<String, Object> fields);

    // 行车轨迹
    @GET("/carlife/trail/getDriveTrail")
    Observable<DriveTrailData> getDriveTrail(@QueryMap Map<String, Object> fields);

    // 身份证信息（与 AuthApi.getIdCardInfo 同一接口）
    @GET("/carlife/user/idcard/info")
    Observable<IdCardInfoData> getIdCardInfo(@QueryMap Map<String, Object> fields);

    // 邀请信息
    @GET("/carlife/invite/getInvite")
    Observable<InviteBean> getInvite(@QueryMap Map<String, Object> fields);

    // 证件信息
    @GET("/carlife/user/license/info")
    Observable<UserLicenseData> getLicenseInfo(@QueryMap Map<String, Object> fields);

    // 附近的特惠（合作）加油站
    @GET("/carlife/oil/getOilStations")
    Observable<OilStationResultData> getOilStations(@QueryMap Map<String, Object> fields);

    // 全部合作加油站
    @GET("/carlife/oil/getPartnerOilStations")
    Observable<OilStationResultData> getPartnerOilStations(@QueryMap Map<String, Object> fields);

    // 更多路况上报
    @GET("/carlife/report/getMoreReports")
    Observable<RoadConditionsData> getMoreReports(@QueryMap Map<String, Object> fields);

    // 频道（车队）的消息与在线成员
    @GET("/carlife/carTeam/getTeamInfo")
    Observable<NearFleetData> getTeamInfo(@QueryMap Map<String, Object> fields);

    // 车队信息
    @GET("/carlife/motorcade/getMotorcadeInfo")
    Observable<MotorcadeInfoBean> getMotorcadeInfo(@QueryMap Map<String, Object> fields);

    // 车队列表
    @GET("/carlife/motorcade/getMotorcadeList")
    Observable<MotorcadeBean> getMotorcadeList(@QueryMap Map<String, Object> fields);

    // 车队成员
    @GET("/carlife/motorcade/getMotorcadeMembers")
    Observable<MotorcadeFriendBean> getMotorcadeMembers(@QueryMap Map<String, Object> fields);

    // 注册验证码
    @FormUrlEncoded
    @POST("/carlife/register/code")
    Observable<VerifyCodeData> getRegisterCode(@FieldMap Map<String, Object> fields);

    // 重置密码验证码
    @FormUrlEncoded
    @POST("/carlife/reset/code")
    Observable<VerifyCodeData> getResetCode(@FieldMap Map<String, Object> fields);

    // 启动页广告
    @GET("/carlife/app/splashAds")
    Observable<AdModel> getSplashAds(@QueryMap Map<String, Object> fields);

    // 邀请车队成员
    @FormUrlEncoded
    @POST("/carlife/motorcade/inviteMembers")
    Observable<BaseData> inviteMembers(@FieldMap Map<String, Object> fields);

    // 口令加入车队
    @FormUrlEncoded
    @POST("/carlife/carTeam/joinCarTeam")
    Observable<CreateCarData> joinCarTeam(@FieldMap Map<String, Object> fields);

    // 加入车队：车队 id 或口令（utils.MotorcadeApi）
    @FormUrlEncoded
    @POST("/carlife/motorcade/joinMotorcade")
    Observable<MotorcadeAllOnlineData> joinMotorcade(@FieldMap Map<String, Object> fields);

    // 加入附近车队
    @FormUrlEncoded
    @POST("/carlife/carTeam/joinNearFleet")
    Observable<JoinNearFleetData> joinNearFleet(@FieldMap Map<String, Object> fields);

    // 加入顺路车队
    @FormUrlEncoded
    @POST("/carlife/carTeam/joinOnWayTeam")
    Observable<JoinOnWayTeamData> joinOnWayTeam(@FieldMap Map<String, Object> fields);

    // 移出车队成员
    @FormUrlEncoded
    @POST("/carlife/motorcade/kickMotorcadeMembers")
    Observable<BaseData> kickMotorcadeMembers(@FieldMap Map<String, Object> fields);

    // 离开频道
    @FormUrlEncoded
    @POST("/carlife/carTeam/leaveTeam")
    Observable<BaseData> leaveTeam(@FieldMap Map<String, Object> fields);

    // 登录（与 LoginApi.login 同一接口）
    @FormUrlEncoded
    @POST("/carlife/login")
    Observable<LoginData> login(@FieldMap Map<String, Object> fields);

    // 支付链接（与 CarlifeApi.requestOrderPay 同一接口）
    @GET("/carlife/order/getApplyPaymentUrl")
    Observable<OrderPayData> payOrder(@QueryMap Map<String, Object> fields);

    // 我的车队
    @GET("/carlife/carTeam/queryAllCarTeams")
    Observable<AllCarTeamData> queryAllCarTeams(@QueryMap Map<String, Object> fields);

    // 我的订单（与 CarlifeApi.queryOrders 同一接口）
    @GET("/carlife/order/V104/orderList")
    Observable<MyOrderData> queryMyOrders(@QueryMap Map<String, Object> fields);

    // 身份证识别
    @FormUrlEncoded
    @POST("/carlife/user/idcard/recognize")
    Observable<BaseData> recognizeIdCard(@FieldMap Map<String, Object> fields);

    // 注册
    @FormUrlEncoded
    @POST("/carlife/register")
    Observable<LoginData> register(@FieldMap Map<String, Object> fields);

    // 路况上报
    @FormUrlEncoded
    @POST("/carlife/report/reportScene")
    Observable<ReportData> reportScene(@FieldMap Map<String, Object> fields);

    // 重置密码（与 LoginApi.resetPassword 同一接口）
    @FormUrlEncoded
    @POST("/carlife/reset/pwd")
    Observable<BaseData> resetPassword(@FieldMap Map<String, Object> fields);

    // 提交身份证
    @FormUrlEncoded
    @POST("/carlife/user/idcard/submit")
    Observable<OpenStateData> submitIdCard(@FieldMap Map<String, Object> fields);

    // 意见反馈（与 CarlifeApi.submitSuggestion 同一接口）
    @FormUrlEncoded
    @POST("/carlife/suggestion/saveSuggestion")
    Observable<BaseData> submitSuggestion(@FieldMap Map<String, Object> fields);

    // 切换在线车队（utils.MotorcadeApi）
    @FormUrlEncoded
    @POST("/carlife/motorcade/switchMotorcade")
    Observable<MotorcadeAllOnlineData> switchMotorcade(@FieldMap Map<String, Object> fields);

    // 更新车队（与 UserApi.updateMotorcade 同一接口）
    @FormUrlEncoded
    @POST("/carlife/motorcade/updateMotorcade")
    Observable<BaseData> updateMotorcade(@FieldMap Map<String, Object> fields);

    // 更新用户信息（与 UserApi.updateUserInfo 同一接口）
    @FormUrlEncoded
    @POST("/carlife/user/update")
    Observable<BaseData> updateUserInfo(@FieldMap Map<String, Object> fields);

    // 背景图上传（与 UserApi.uploadFile 同一接口）
    @FormUrlEncoded
    @POST("/carlife/api/common/cover/upload")
    Observable<BaseData> uploadCoverImage(@FieldMap Map<String, Object> fields);

    // 头像上传（与 CarlifeApi.uploadHeadImage 同一接口）
    @FormUrlEncoded
    @POST("/carlife/api/common/head/upload")
    Observable<UploadHeadData> uploadHeadImage(@FieldMap Map<String, Object> fields);

    // 图片上传
    @FormUrlEncoded
    @POST("/carlife/api/common/image/upload")
    Observable<UploadSceneData> uploadImage(@FieldMap Map<String, Object> fields);

    // 证件照片上传
    @FormUrlEncoded
    @POST("/carlife/api/upload/license")
    Observable<UploadLicenseData> uploadLicense(@FieldMap Map<String, Object> fields);

    // 保存证件信息
    @FormUrlEncoded
    @POST("/carlife/api/save/license")
    Observable<BaseData> uploadLicenseInfo(@FieldMap Map<String, Object> fields);

    // 路况图片上传
    @FormUrlEncoded
    @POST("/carlife/api/common/scene/upload")
    Observable<UploadSceneData> uploadSceneFile(@FieldMap Map<String, Object> fields);

    // 校验验证码
    @FormUrlEncoded
    @POST("/carlife/verify/code")
    Observable<BaseData> verifyCode(@FieldMap Map<String, Object> fields);

    // 车机 Wi-Fi 文件列表：车机文件服务的 getAllFilePath（url 由 FileUrlBuilder 给出）
    @GET
    Observable<WifiFileData> getWifiFiles(@Url String url);
}
