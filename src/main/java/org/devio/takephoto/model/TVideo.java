/*
 * Holds the fixed path of one recorded video.
 */
package org.devio.takephoto.model;

/**
 * 录到的视频
 */
public class TVideo {

    private final String path;

    public TVideo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
