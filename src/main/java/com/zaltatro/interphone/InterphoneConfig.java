/*
 * Holds the settings InterphoneManager reads when it initializes the SDK and enters a room: app
 * id, auth key, mixed-stream count, speaker stream type and room type. One shared instance is
 * reached through getInstance, and each setter returns it so calls chain, as in
 * getInstance().setAppId(id).setAuthKey(key). The app id must be set before
 * InterphoneManager.init, which passes it to ITMGContext.Init; enterRoom also runs it through
 * Integer.parseInt, which throws NumberFormatException for null or non-numeric text.
 */
package com.zaltatro.interphone;

public class InterphoneConfig {

    private String secret;

    private String appId;

    private String authKey;

    /**
     * These defaults apply when no setter is called, and enterRoom reads all three on each call.
     */
    private int recvMixStreamCount = 6;

    private String speakerStreamType = "1";

    private int roomType = 1;

    private InterphoneConfig() {

    }

    public static InterphoneConfig getInstance() {
        return InstanceHolder.instance;
    }

    public String getSecret() {
        return secret;
    }

    public InterphoneConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public InterphoneConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAuthKey() {
        return authKey;
    }

    public InterphoneConfig setAuthKey(String authKey) {
        this.authKey = authKey;
        return this;
    }

    public int getRecvMixStreamCount() {
        return recvMixStreamCount;
    }

    public InterphoneConfig setRecvMixStreamCount(int recvMixStreamCount) {
        this.recvMixStreamCount = recvMixStreamCount;
        return this;
    }

    public String getSpeakerStreamType() {
        return speakerStreamType;
    }

    public InterphoneConfig setSpeakerStreamType(String speakerStreamType) {
        this.speakerStreamType = speakerStreamType;
        return this;
    }

    public int getRoomType() {
        return roomType;
    }

    public InterphoneConfig setRoomType(int roomType) {
        this.roomType = roomType;
        return this;
    }

    private static final class InstanceHolder {

        private static final InterphoneConfig instance = new InterphoneConfig();
    }

}
