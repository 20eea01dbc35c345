/*
 * Event object carrying a video URL and an int state; the constructor does not check the type
 * against the three TYPE_VIDEO constants.
 */
package com.zaltatro.mobile.carlife.model.event;

public class VideoDownloadEvent {

    public static final int TYPE_VIDEO_START = 1;   // 开始下载
    public static final int TYPE_VIDEO_SUCCESS = 2; // 下载成功
    public static final int TYPE_VIDEO_FAILED = -1; // 下载失败

    public int type;
    public String url;

    public VideoDownloadEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
