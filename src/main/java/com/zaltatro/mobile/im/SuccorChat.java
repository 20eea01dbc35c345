package com.zaltatro.mobile.im;

import java.io.Serializable;

/**
 *  帮帮帮会话
 */

public class SuccorChat extends C2CChat<SuccorChat> implements Serializable {

    /**是否成功帮忙人*/
    private boolean isSupporter;
    //帮帮帮id
    private String succorId;

    /**
     * 获取成功帮忙人
     * @return 成功帮忙人
     */
    public boolean isSupporter() {
        return isSupporter;
    }

    /**
     * 设置成功帮忙人
     * @param isSupporter 成功帮忙人
     * @return SuccorChat
     */
    public SuccorChat setSupporter(boolean isSupporter) {
        this.isSupporter = isSupporter;
        // Returning this lets calls chain with the inherited setIdentifier and setPeer, which also
        // return SuccorChat because the class binds T to itself.
        return this;
    }

    /**
     * 设置帮帮帮id
     * @param succorId 帮帮帮id
     * @return SuccorChat
     */
    public SuccorChat setSuccorId(String succorId) {
        this.succorId = succorId;
        return this;
    }

    /**
     * 获取帮帮帮id
     * @return 帮帮帮id
     */
    public String getSuccorId() {
        return succorId;
    }
}
