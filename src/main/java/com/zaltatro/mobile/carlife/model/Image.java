package com.zaltatro.mobile.carlife.model;

import java.io.Serializable;

/**
 * Implemented by ImageEntity and DriveImageEntity; extending Serializable makes every
 * implementation serializable.
 */
public interface Image extends Serializable {

    boolean isDownloaded();

    boolean isVideo();

    String getUrl();
}
