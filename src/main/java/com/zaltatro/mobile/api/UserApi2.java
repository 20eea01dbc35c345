package com.zaltatro.mobile.api;

import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.model.carbutler.NameAuthStateData;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserApi2 {

    /**
     * 获取车机的机主的基本信息
     * @param params 请求参数
     * @return 机主的基本信息
     */
    @GET("/carmachine/app/getUserInfo")
    Observable<UserStatusData> fetchUserStatus(@QueryMap Map<String, Object> params);

    @GET("/carmachine/app/queryRealNameAuthState")
    Observable<NameAuthStateData> queryRealNameAuthState(@QueryMap Map<String, Object> params);
}
