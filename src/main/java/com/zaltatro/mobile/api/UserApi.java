/*
 * Declares Retrofit endpoints for user data: uploading images, publishing routes, updating the
 * user and the motorcade, getting the socket connector address, adding friends, and reading user,
 * owner and real-name status. Each method returns an Rx Observable, and the call is made only on
 * subscription. ApiHelper gets this interface through RetrofitCache and uses publishRoute,
 * updateMotorcade and getUserInfo.
 */
package com.zaltatro.mobile.api;

import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.SocketAddressData;
import com.zaltatro.mobile.model.UserInfoData;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.model.carbutler.NameAuthStateData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserApi {

    // 背景图片上传
    @FormUrlEncoded
    @POST("/carlife/api/common/cover/upload")
    Observable<BaseData2> uploadFile(@FieldMap Map<String, Object> fields);

    /**
     * Same path as CarlifeApi.publishRoute. ApiHelper.sendNaviData sends sn and naviData here as
     * form fields.
     */
    @FormUrlEncoded
    @POST("/carlife/api/publishRoute")
    Observable<BaseData2> publishRoute(@FieldMap Map<String, Object> fields);

    // 创建/更新用户信息
    @FormUrlEncoded
    @POST("/carlife/user/update")
    Observable<BaseData2> updateUserInfo(@FieldMap Map<String, Object> fields);

    // 更新/创建小队
    @FormUrlEncoded
    @POST("/carlife/motorcade/updateMotorcade")
    Observable<BaseData2> updateMotorcade(@FieldMap Map<String, Object> fields);

    // 获取长连接地址
    @GET("/carlife/app/getConnectorUrl")
    Observable<SocketAddressData> fetchSocketAddress(@QueryMap Map<String, Object> fields);

    // 添加好友
    @GET("/im/friend/addFriend")
    Observable<BaseData2> addFriend(@QueryMap Map<String, Object> fields);

    // 获取用户信息
    @GET("/carlife/user/userInfo")
    Observable<UserInfoData> getUserInfo(@QueryMap Map<String, Object> fields);

    /**
     * 获取车机的机主的基本信息
     * @param params 请求参数
     * @return 机主的基本信息
     */
    @GET("/carmachine/app/getUserInfo")
    Observable<UserStatusData> fetchUserStatus(@QueryMap Map<String, Object> params);

    /**
     * Query parameters only. The response is parsed as NameAuthStateData.
     */
    @GET("/carmachine/app/queryRealNameAuthState")
    Observable<NameAuthStateData> queryRealNameAuthState(@QueryMap Map<String, Object> params);
}
