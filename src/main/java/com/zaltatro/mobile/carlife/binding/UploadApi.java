/*
 * Posts a prebuilt MultipartBody as the whole request body; without @Multipart, Retrofit sends it
 * as given, boundary and content type included.
 */
package com.zaltatro.mobile.carlife.binding;

import com.zaltatro.mobile.carlife.bind.model.UploadVideoData;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UploadApi {
    @POST("/upload/common/file-upload/v1/no/multUpload")
    Observable<UploadVideoData> uploadFiles(@Body MultipartBody params);
}
