/*
 * Serializable pair of an integer scene value and the ShareContent to send with it; both are
 * stored as given, with no checks or copying.
 */
package com.zaltatro.share.model;

import java.io.Serializable;

public class ZDWxShareModel implements Serializable{
    private int scene;
    private ShareContent shareModel;

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public ShareContent getShareModel() {
        return shareModel;
    }

    public void setShareModel(ShareContent shareModel) {
        this.shareModel = shareModel;
    }
}
