/*
 * Retrofit declaration of the gateway call that saves a user: it POSTs a JSON body and returns a
 * BaseData observable.
 */
package com.zaltatro.pushsdk.net;

import com.zaltatro.pushsdk.model.BaseData;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface PushApi {
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    @POST("/ptech-gateway/message-push/plat/api/v1/saveUser")
    Observable<BaseData> saveUser(@Body RequestBody requestBody);

}
