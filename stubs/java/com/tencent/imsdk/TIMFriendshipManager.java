// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMFriendshipManager): stores the
// logged-in user's profile with the in-process IM server.
package com.tencent.imsdk;

import android.text.TextUtils;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callback) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (TextUtils.isEmpty(user)) {
            manager.post(callback, TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Keeps the profile in TIMManager's in-process map instead of on Tencent's IM servers as
        // the SDK does, so it lasts only as long as the process.
        synchronized (manager.profiles) {
            TIMUserProfile profile = manager.profiles.get(user);
            if (profile == null) {
                profile = new TIMUserProfile();
                profile.identifier = user;
                manager.profiles.put(user, profile);
            }
            if (param.nickname != null) {
                profile.nickName = param.nickname;
            }
            if (param.faceUrl != null) {
                profile.faceUrl = param.faceUrl;
            }
            if (param.birthday != null) {
                profile.birthday = param.birthday;
            }
            if (param.allowType != null) {
                profile.allowType = param.allowType;
            }
        }
        manager.postSuccess(callback);
    }

    /** The profile fields to change; unset fields stay as they are. */
    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;
        Long birthday;
        TIMFriendAllowType allowType;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public ModifyUserProfileParam setBirthday(long birthday) {
            this.birthday = birthday;
            return this;
        }

        public ModifyUserProfileParam setAllowType(TIMFriendAllowType allowType) {
            this.allowType = allowType;
            return this;
        }
    }
}
