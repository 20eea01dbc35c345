/*
 * Posts the caller's parameter map as form fields to the pay-package endpoint and emits the
 * decoded PayInfo through an Observable.
 */
package com.zaltatro.mobile.bizmarket.api;

import com.zaltatro.mobile.bizmarket.model.PayInfo;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PayApi {
    @FormUrlEncoded
    @POST("/pay/getPayPackage")
    Observable<PayInfo> getPayPackage(@FieldMap Map<String, Object> params);
}
