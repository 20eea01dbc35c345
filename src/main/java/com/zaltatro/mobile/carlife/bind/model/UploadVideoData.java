/*
 * Carries the server's reply to a video upload, on top of the shared BaseData2 envelope.
 */
package com.zaltatro.mobile.carlife.bind.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * The upload answer: result is the URL of the uploaded video.
 */
public class UploadVideoData extends BaseData2 {

    public String result;
}
