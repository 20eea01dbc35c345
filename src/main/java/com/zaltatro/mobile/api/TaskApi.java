package com.zaltatro.mobile.api;

import com.zaltatro.mobile.model.common.AppBbsArticle;
import com.zaltatro.mobile.model.community.SignedInfoData;
import com.zaltatro.mobile.model.community.SignedResultData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit service for sign-in and task endpoints. getAppBbsArticle has no leading slash, so it
 * resolves relative to the base URL's path instead of the host root.
 */
public interface TaskApi {

    // 查询元数据键列表
    @GET("mini/business/v1/no/common/listMetaKey")
    Observable<AppBbsArticle> getAppBbsArticle(@QueryMap Map<String, Object> fields);

    // 签到
    @FormUrlEncoded
    @POST("/task/app/task/v1/auth/signIn")
    Observable<SignedInfoData> signIn(@FieldMap Map<String, Object> fields);

    // 查询累计签到信息
    @GET("/task/app/task/v1/auth/cumulativeSign")
    Observable<SignedResultData> getSignInStatus(@QueryMap Map<String, Object> fields);

    // 更新任务状态
    @FormUrlEncoded
    @POST("/task/app/task/v1/auth/updateTaskStatusNew")
    Observable<SignedResultData> submitTask(@FieldMap Map<String, Object> fields);
}
