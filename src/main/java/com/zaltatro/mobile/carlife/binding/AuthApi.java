/*
 * Declares the Retrofit service for the main backend: realname and ID-card checks, car bind,
 * unbind and activate, SIM pre-activation, car location, drive trails, car pictures, parking
 * monitors, and user, car, flow and VIP lookups. Every method takes one parameter map and returns
 * an RxJava Observable of a response model, so nothing is sent until a caller subscribes. GET
 * methods put the map into the query string; POST methods are form-encoded with the map as body
 * fields. CarLifeApiProvider.getAuthApi builds it on UrlConfig.getBaseUrl.
 */
package com.zaltatro.mobile.carlife.binding;

import com.zaltatro.mobile.carlife.bind.model.AuthStatusData;
import com.zaltatro.mobile.carlife.bind.model.IdCardInfoData;
import com.zaltatro.mobile.carlife.bind.model.IdCheckData;
import com.zaltatro.mobile.carlife.bind.model.OpenStateData;
import com.zaltatro.mobile.carlife.bind.model.ParkingMonitorData;
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData;
import com.zaltatro.mobile.carlife.model.AllowSkipRealNameAuthData;
import com.zaltatro.mobile.carlife.model.CarCenterData;
import com.zaltatro.mobile.carlife.model.CarLocData;
import com.zaltatro.mobile.carlife.model.DriveTrailBaseData;
import com.zaltatro.mobile.carlife.model.DriveTrailData;
import com.zaltatro.mobile.carlife.model.DrivingMediaData;
import com.zaltatro.mobile.carlife.model.ImageEditData;
import com.zaltatro.mobile.carlife.model.IsVipResultData;
import com.zaltatro.mobile.carlife.model.MetadataData;
import com.zaltatro.mobile.carlife.model.ParkingMonitorResultData;
import com.zaltatro.mobile.carlife.model.PreActiveData;
import com.zaltatro.mobile.carlife.model.RealNameAuthStatusData;
import com.zaltatro.mobile.carlife.model.SkipRealNameAuthBottomData;
import com.zaltatro.mobile.carlife.model.UserCarInfoResultData;
import com.zaltatro.mobile.carlife.model.UserFlowResultData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.BindingDeviceData;
import com.zaltatro.mobile.model.StringData;
import com.zaltatro.mobile.model.UserStatusData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit throws while building a request if one of these maps has a null key or value, and turns
 * the other values into strings with toString, so callers must pass maps with non-null entries.
 */
public interface AuthApi {

    /**
     * Same path and model as getIdCardInfo.
     */
    @GET("/carlife/user/idcard/info")
    Observable<IdCardInfoData> getCarIdCardInfo(@QueryMap Map<String, Object> params);

    /**
     * These three GETs all decode into SkipRealNameAuthBottomData, so a change to that model
     * reaches the skip message and both annotation calls.
     */
    @GET("/carmachine/app/skipRealNameAuthMessage")
    Observable<SkipRealNameAuthBottomData> getSkipRealNameAuthMessage(@QueryMap Map<String, Object> params);

    @GET("/carmachine/app/realNameAuthAnnotation")
    Observable<SkipRealNameAuthBottomData> getRealNameAuthAnnotation(@QueryMap Map<String, Object> params);


    @GET("/carmachine/app/skipRealNameAuthAnnotation")
    Observable<SkipRealNameAuthBottomData> getSkipRealNameAuthAnnotation(@QueryMap Map<String, Object> params);

    /**
     * checkIdCard and checkFeature post to different realname paths but share IdCheckData, so one
     * result handler can serve both.
     */
    @FormUrlEncoded
    @POST("/carmachine/realname/idcheck")
    Observable<IdCheckData> checkIdCard(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("/carmachine/realname/useridcardinfo")
    Observable<UserIdCardInfoData> getUserIdCardInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carmachine/realname/featurecheck")
    Observable<IdCheckData> checkFeature(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carmachine/realname/authstatuscheck")
    Observable<AuthStatusData> checkAuthStatus(@FieldMap Map<String, Object> params);

    /**
     * The trailing v2 is part of the route, so changing it selects a different server endpoint.
     */
    @FormUrlEncoded
    @POST("/carlife/app/mycar/auth/getBaseInfo/v2")
    Observable<CarCenterData> getCarBaseInfo(@FieldMap Map<String, Object> params);

    /**
     * This is the only path here without a leading slash, so Retrofit resolves it relative to the
     * base URL's own path; the slashed paths replace that path and start from the host root.
     */
    @GET("oper-metadata/metadata/outsite/metadata/v1/no/metadata")
    Observable<MetadataData> getMetadata(@QueryMap Map<String, Object> params);

    @GET("/carmachine/app/getUserInfo")
    Observable<UserStatusData> getUserInfo(@QueryMap Map<String, Object> params);

    /**
     * unbindCar, publishCode, deleteDriveTrail, deleteCarPicture, updateCarModelInfo,
     * deleteParkingMonitor and sendCommand all decode into the same BaseData2 model.
     */
    @FormUrlEncoded
    @POST("/carmachine/app/car/unbind")
    Observable<BaseData2> unbindCar(@FieldMap Map<String, Object> params);

    @GET("/carmachine/app/sim/preActive")
    Observable<PreActiveData> getPreActive(@QueryMap Map<String, Object> params);

    @GET("/carlife/location")
    Observable<CarLocData> getCarLocation(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carlife/api/publish/code")
    Observable<BaseData2> publishCode(@FieldMap Map<String, Object> params);

    /**
     * getDriveTrails, getDriveTrailDetail and deleteDriveTrail share the /carlife/path prefix; no
     * route has path parameters, so which trail is meant comes only from keys in the caller's map.
     */
    @GET("/carlife/path")
    Observable<DriveTrailBaseData> getDriveTrails(@QueryMap Map<String, Object> params);

    @GET("/carlife/path/detail")
    Observable<DriveTrailData> getDriveTrailDetail(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carlife/path/delete")
    Observable<BaseData2> deleteDriveTrail(@FieldMap Map<String, Object> params);

    /**
     * 获取车机影像
     * **/
    @GET("/carlife/getCarPicture")
    Observable<ImageEditData> getCarPicture(@QueryMap Map<String, Object> params);

    /**
     * 删除车机影像
     * **/
    @FormUrlEncoded
    @POST("/carlife/deleteCarPicture")
    Observable<BaseData2> deleteCarPicture(@FieldMap Map<String, Object> params);

    /**
     * 获取停车监控列表
     * **/
    @GET("/carlife/parking/monitors")
    Observable<ParkingMonitorResultData> getParkingMonitors(@QueryMap Map<String, Object> params);

    @GET("/carmachine/app/getIccidAgencyCode")
    Observable<StringData> getIccidAgencyCode(@QueryMap Map<String, Object> params);

    @GET("/carmachine/app/telcom/getRealNameAuthStatus")
    Observable<RealNameAuthStatusData> getRealNameAuthStatus(@QueryMap Map<String, Object> params);

    /**
     * Both bindCar and activate are form posts, so their parameters travel in the request body,
     * not the URL.
     */
    @FormUrlEncoded
    @POST("/carmachine/app/car/bind")
    Observable<BindingDeviceData> bindCar(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carmachine/app/active")
    Observable<OpenStateData> activate(@FieldMap Map<String, Object> params);

    @GET("/carmachine/drivingMedia/queryPage")
    Observable<DrivingMediaData> queryDrivingMedia(@QueryMap Map<String, Object> params);

    /**
     * This upload is form-encoded, not multipart, so the caller must already hold the ID-card
     * content as a string value in the map; UploadApi is the multipart route.
     */
    @FormUrlEncoded
    @POST("/carlife/api/common/upload/idcard")
    Observable<IdCardInfoData> uploadIdCard(@FieldMap Map<String, Object> params);

    /**
     * If this path changes, getCarIdCardInfo must change with it to stay equivalent.
     */
    @GET("/carlife/user/idcard/info")
    Observable<IdCardInfoData> getIdCardInfo(@QueryMap Map<String, Object> params);

    /**
     * 上传车型信息
     * **/
    @FormUrlEncoded
    @POST("/carlife/api/updateCarModelInfo")
    Observable<BaseData2> updateCarModelInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carlife/parking/monitors/delete")
    Observable<BaseData2> deleteParkingMonitor(@FieldMap Map<String, Object> params);

    @GET("/carlife/parking/monitors/detail")
    Observable<ParkingMonitorData> getParkingMonitorDetail(@QueryMap Map<String, Object> params);

    /**
     * 获取用户车辆信息
     * */
    @GET("/oper-car-butler/app/carlove/v1/auth/getUserCarInfo")
    Observable<UserCarInfoResultData> getUserCarInfo(@QueryMap Map<String, Object> params);

    /**
     * 获取车机流量使用信息
     * */
    @GET("/carlife/app/charge/tips")
    Observable<UserFlowResultData> getChargeTips(@QueryMap Map<String, Object> params);

    /**
     * 获取用户vip信息
     * */
    @GET("/vip/app/vipInfo/v1/auth/checkUserVip")
    Observable<IsVipResultData> checkUserVip(@QueryMap Map<String, Object> params);

    @GET("/carmachine/app/allowSkipRealNameAuth")
    Observable<AllowSkipRealNameAuthData> allowSkipRealNameAuth(@QueryMap Map<String, Object> params);

    /**
     * Asks the car unit (by its sn) to take a photo now.
     */
    @FormUrlEncoded
    @POST("/carlife/api/sendCommand")
    Observable<BaseData2> sendCommand(@FieldMap Map<String, Object> params);

}
