/*
 * Declares the Retrofit endpoints for the license module; each returns an RxJava Observable that
 * callers subscribe to with their own schedulers. Reads pass their map as query parameters. Writes
 * are form-encoded POSTs whose map entries become form fields, which is how the base64 images from
 * DriverIdVerifyActivity are sent.
 */
package com.zaltatro.mobile.license.api;

import com.zaltatro.mobile.license.model.CarBrandData;
import com.zaltatro.mobile.license.model.CarModelData;
import com.zaltatro.mobile.license.model.UploadLicenseData;
import com.zaltatro.mobile.license.model.UserLicenseData;
import com.zaltatro.mobile.model.BaseData2;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 车照模块相关接口
 */

public interface LicenseApi {

    /**
     * Paths begin with "/", so Retrofit resolves them against the host of the base URL and drops
     * any path segment the base URL carries.
     */
    @GET("/car/brand/getAllBrand/groupByLetter")
    Observable<CarBrandData> getAllBrands(@QueryMap Map<String, Object> params);

    @GET("/car/model/getFirmGroupByBrand")
    Observable<CarModelData> getCarModels(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carlife/api/common/license/uploadimg/nfs")
    Observable<UploadLicenseData> uploadLicenseImage(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carlife/api/save/license")
    Observable<BaseData2> saveLicense(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/carlife/api/updateCarModelInfo")
    Observable<BaseData2> updateCarModelInfo(@FieldMap Map<String, Object> params);

    @GET("/carlife/user/license/info")
    Observable<UserLicenseData> getUserLicenseInfo(@QueryMap Map<String, Object> params);
}
