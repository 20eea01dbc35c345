/*
 * Retrofit GET calls for scan login. Each takes a full URL through @Url, which overrides the
 * service base URL, plus a map of query parameters.
 */
package com.zaltatro.mobile.qrcode;

import com.zaltatro.mobile.model.BaseData2;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface QrLoginApi {

    @GET
    Observable<BaseData2> getLoginInfo(@Url String url, @QueryMap Map<String, Object> params);
    @GET
    Observable<BaseData2> getLoginResult(@Url String url, @QueryMap Map<String, Object> params);
}
