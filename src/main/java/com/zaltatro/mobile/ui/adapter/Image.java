package com.zaltatro.mobile.ui.adapter;

import java.io.Serializable;

/**
 * image interface
 */
public interface Image extends Serializable {

    /**
     * get the play path for surface or image view
     */
    String getPlayPath();

    /**
     * is video
     */
    boolean isVideo();

    /**
     * is downloaded to device
     */
    boolean isDownloaded();

}
