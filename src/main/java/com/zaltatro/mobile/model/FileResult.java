/*
 * Read-only holder with getters only; videos and pictures both arrive as ImageEntity items.
 */
package com.zaltatro.mobile.model;

import com.zaltatro.mobile.carlife.model.ImageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The car unit's media files (its getAllFilePath list): videos and pictures; either is null when
 * the unit lists none.
 */
public class FileResult implements Serializable {

    private List<ImageEntity> videos;
    private List<ImageEntity> images;

    public List<ImageEntity> getVideos() {
        return videos;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
