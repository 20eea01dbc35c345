/*
 * Plain bean of three strings: an image link, an info text and a limit text. The getters and
 * setters store and return the values unchanged. The limit is kept as text, not as a number, so
 * any comparison needs parsing first.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class RightData implements Serializable {

    private String rightImgUrl;
    private String rightInfo;
    private String rightLimit;

    public String getRightImgUrl() {
        return rightImgUrl;
    }

    public void setRightImgUrl(String rightImgUrl) {
        this.rightImgUrl = rightImgUrl;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }

    public String getRightLimit() {
        return rightLimit;
    }

    public void setRightLimit(String rightLimit) {
        this.rightLimit = rightLimit;
    }
}
