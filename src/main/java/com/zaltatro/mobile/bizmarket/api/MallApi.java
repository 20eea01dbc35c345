/*
 * Declares the Retrofit calls for the mall's assessment, exchange, exchange-record, product, topic
 * and task endpoints. Each returns an RxJava Observable, so no request goes out until it is
 * subscribed. The caller builds the parameter map: GET methods send it as the query string, and
 * exchange sends it as a form body.
 */
package com.zaltatro.mobile.bizmarket.api;

import com.zaltatro.mobile.bizmarket.model.Exchange;
import com.zaltatro.mobile.bizmarket.model.ExchangeRecordModel;
import com.zaltatro.mobile.bizmarket.model.SpuData;
import com.zaltatro.mobile.bizmarket.model.SpuDetailsData;
import com.zaltatro.mobile.bizmarket.model.TaskData;
import com.zaltatro.mobile.bizmarket.model.TopicData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MallApi {
    @GET("/app/mall/api/common/assessCapital")
    Observable<SpuDetailsData> assessCapital(@QueryMap Map<String, Object> params);

    /**
     * FormUrlEncoded is required for FieldMap, which puts the map entries in the POST body.
     */
    @FormUrlEncoded
    @POST("/app/mall/api/v3/exchange")
    Observable<Exchange> exchange(@FieldMap Map<String, Object> params);

    @GET("/app/mall/api/orders/exchange")
    Observable<ExchangeRecordModel> getExchangeRecords(@QueryMap Map<String, Object> params);

    @GET("/app/mall/api/v2/getSpuInfo")
    Observable<SpuDetailsData> getSpuInfo(@QueryMap Map<String, Object> params);

    @GET("/app/mall/api/v4/getSpuListByTopic")
    Observable<SpuData> getSpuListByTopic(@QueryMap Map<String, Object> params);

    @GET("/app/mall/api/v2/getTopicList")
    Observable<TopicData> getTopicList(@QueryMap Map<String, Object> params);

    /**
     * This path lives under /task, not /app/mall; a leading slash resolves every path from the
     * base URL's host root.
     */
    @GET("/task/app/task/v1/auth/getTaskListNew")
    Observable<TaskData> getTaskList(@QueryMap Map<String, Object> params);
}
