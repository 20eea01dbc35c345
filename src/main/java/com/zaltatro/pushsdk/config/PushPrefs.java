/*
 * Holds the process-wide user and registration values in one lazily created singleton, in memory
 * only. BaseInfoModel copies all of them when it is constructed, so they must be set before a
 * model is built. Setters return the instance so calls can be chained, except setCaller, which
 * returns nothing.
 */
package com.zaltatro.pushsdk.config;

public class PushPrefs {

    private static PushPrefs instance;

    private int appId;

    /**
     * 手机号
     */
    private String phone;
    /**
     * 注册标识
     */
    private String regId;
    /**
     * 用户ID
     */
    private String userId;

    /**
     * 渠道Id
     */
    private int channelId;

    private String caller;

    /**
     * The second null test inside the lock stops two threads that both saw null from each creating
     * their own instance.
     */
    public static PushPrefs getInstance() {
        if (instance == null) {
            synchronized (PushPrefs.class) {
                if (instance == null) {
                    instance = new PushPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * The string fields start empty rather than null, so a getter called before its setter never
     * returns null; appId keeps its default of 0.
     */
    private PushPrefs() {
        phone = "";
        userId = "";
        regId = "";
        channelId = 0;
        caller = "";
    }

    public int getAppId() {
        return appId;
    }

    public PushPrefs setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public PushPrefs setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PushPrefs setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRegId() {
        return regId;
    }

    public PushPrefs setRegId(String regId) {
        this.regId = regId;
        return this;
    }

    public int getChannelId() {
        return channelId;
    }

    public PushPrefs setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }


}
