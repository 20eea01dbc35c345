/*
 * Serializable pair of a scene int and the ShareContent to share; serializing it works only if the
 * ShareContent it holds is serializable or null.
 */
package com.share.sdk.model;

import java.io.Serializable;

public class ZDWxShareModel implements Serializable {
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
