package com.zaltatro.mobile.login.net;

import com.zaltatro.mobile.login.model.NickNameLegal;
import com.zaltatro.mobile.login.model.PerfectUserInfo;
import com.zaltatro.mobile.login.model.VerifyCodeData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.BindingDeviceData;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.UserInfoData;
import com.zaltatro.mobile.model.UserStatusData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 登录模块接口列表
 */

public interface LoginApi {

    /**
     * 获取（登录）验证码
     */
    @GET("/carlife/getLoginCode")
    Observable<VerifyCodeData> getLoginCode(@QueryMap Map<String, Object> params);
    /**
     * 验证码登录
     */
    @POST("/carlife/loginWithCode")
    @FormUrlEncoded
    Observable<LoginData> loginWithCode(@FieldMap Map<String, Object> params);
    /**
     * 上传头像
     */
    @POST("/carlife/api/common/head/upload")
    @FormUrlEncoded
    Observable<UploadHeadData> uploadHead(@FieldMap Map<String, Object> params);
    /**
     * 更新用户信息
     */
    @POST("/carlife/user/update")
    @FormUrlEncoded
    Observable<BaseData2> updateUser(@FieldMap Map<String, Object> params);
    /**
     * 设置用户标签
     */
    @POST("/userserver/tag/modifyUserTag")
    @FormUrlEncoded
    Observable<BaseData2> modifyUserTag(@FieldMap Map<String, Object> params);

    /**
     * 微信登录
     */
    @POST("/carlife/wx/login")
    @FormUrlEncoded
    Observable<LoginData> wxLogin(@FieldMap Map<String, Object> params);
    /**
     * 微信绑定手机号
     */
    @POST("/carlife/wx/bindPhone")
    @FormUrlEncoded
    Observable<LoginData> wxBindPhone(@FieldMap Map<String, Object> params);

    /**
     * 登录
     */
    @POST("/carlife/login")
    @FormUrlEncoded
    Observable<LoginData> login(@FieldMap Map<String, Object> params);

    /**
     * 密码登录
     */
    @POST("/carlife/login")
    @FormUrlEncoded
    Observable<LoginData> loginByPassword(@FieldMap Map<String, Object> params);

    /**
     * 绑定手机号（微信登录）
     */
    @POST("/carlife/wx/bindPhone")
    @FormUrlEncoded
    Observable<LoginData> bindWechatPhone(@FieldMap Map<String, Object> params);

    /**
     * 获取重设密码验证码
     */
    @GET("/carlife/getRegistedMsgCode")
    Observable<BaseData2> sendResetPasswordCode(@QueryMap Map<String, Object> params);

    /**
     * 重设密码
     */
    @POST("/carlife/reset/pwd")
    @FormUrlEncoded
    Observable<BaseData2> resetPassword(@FieldMap Map<String, Object> params);
    /**
     * 获取用户状态
     */
    @GET("/carlife/user/status")
    Observable<UserStatusData> getUserStatus(@QueryMap Map<String, Object> params);
    /**
     * 获取用户信息
     */
    @GET("/carlife/user/userInfo")
    Observable<UserInfoData> getUserInfo(@QueryMap Map<String, Object> params);
    /**
     * 绑定设备
     */
    @Deprecated
    @POST("/carlife/api/bind/device")
    @FormUrlEncoded
    Observable<BindingDeviceData> bindDevice(@FieldMap Map<String, Object> params);
    /**
     * 获取注册验证码
     */
    @GET("/carlife/getRegistedMsgCode")
    Observable<BaseData2> getRegisteredMsgCode(@QueryMap Map<String, Object> params);

    /**
     * 检查用户昵称
     */
    @GET("/passport/user/checkNickName")
    Observable<NickNameLegal> checkNickName(@QueryMap Map<String, Object> params);

    /**
     * 昵称是否合法
     */
    @GET("/passport/user/checkNickName")
    Observable<NickNameLegal> nickNameLegal(@QueryMap Map<String, Object> params);

    /**
     * 用户信息完善
     */
    @POST("/passport/user/perfectInformation")
    @FormUrlEncoded
    Observable<PerfectUserInfo> perfectUserInfo(@FieldMap Map<String, Object> params);
}
