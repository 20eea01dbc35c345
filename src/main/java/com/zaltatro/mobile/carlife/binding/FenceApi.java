/*
 * Declares form-encoded POST calls to the geo-fence service, to get, add and delete fences, plus a
 * camera-info lookup. FenceApiProvider builds it on UrlConfig.getDztBaseUrl, a different base URL
 * from AuthApi's.
 */
package com.zaltatro.mobile.carlife.binding;

import com.zaltatro.mobile.carlife.model.LifeCameraInfo;
import com.zaltatro.mobile.carlife.model.fence.AddFenceRes;
import com.zaltatro.mobile.carlife.model.fence.Fence;
import com.zaltatro.mobile.model.BaseData2;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FenceApi {

    /**
     * None of these routes has path parameters, so the user or fence is named only by fields in
     * the map.
     */
    @FormUrlEncoded
    @POST("/yycp-geo-fence-service/app/geoFence/no/getGeoFenceByUserId/v2")
    Observable<Fence> getFence(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/yycp-geo-fence-service/app/geoFence/no/delGeoFence/v2")
    Observable<BaseData2> deleteFence(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/yycp-geo-fence-service/app/geoFence/no/addGeofence/v2")
    Observable<AddFenceRes> addFence(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/appDataService/integratedServices/app/push/no/cameraInfo/v1")
    Observable<LifeCameraInfo> getCameraInfo(@FieldMap Map<String, Object> params);

}
