/*
 * Asks the host at FileUrlBuilder.getBaseUrl for its file paths; VideoManagerFragment opens the
 * remote video screen when the call succeeds.
 */
package com.zaltatro.mobile.carlife.binding;

import com.zaltatro.mobile.carlife.model.WifiFileData;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface WifiFileApi {

    @GET("/getAllFilePath")
    Observable<WifiFileData> getAllFilePaths(@QueryMap Map<String, Object> params);

}
