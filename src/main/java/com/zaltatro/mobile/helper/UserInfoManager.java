/*
 * Fetches the current user's profile from the server and copies its fields into UserSettings, and
 * does the same for the user info inside a login result. fetchUserInfo saves the result and then
 * reports success. saveLoginData stores the token and signature, then hands its embedded user info
 * to saveUserInfo, which is the one method that writes the profile fields.
 */
package com.zaltatro.mobile.helper;

import android.text.TextUtils;

import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.model.UserInfoData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

public class UserInfoManager {

    public interface UserInfoCallback {

        void onSuccess();

        void onFailure();
    }

    public void fetchUserInfo(final UserInfoCallback callback) {
        ApiHelper.fetchUserInfo(new ResultSubscriber<UserInfoData>(
                RequestOptions2.create(AppEnvironment.getAppContext())) {
            @Override
            protected void onSuccess(UserInfoData data) {
                super.onSuccess(data);
                // A response without a result reports neither success nor failure, so the callback
                // is not called at all in that case.
                if (data.getResult() != null) {
                    saveUserInfo(data.getResult());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The failure callback runs only after the base subscriber has handled the error.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void saveUserInfo(UserInfo info) {
        // A null profile leaves every stored field unchanged.
        if (info == null) {
            return;
        }
        UserSettings.setUserInfo(info);
        UserSettings.setUserPhone(info.getPhone());
        UserSettings.setUserId(info.getUserId());
        UserSettings.setLocationMode(info.getLocationMode());
        if (info.getTagList() != null) {
            try {
                final String userTag = GsonUtil.toJson(info.getTagList());
                // The tag list is stored as JSON only when it serialises to non-empty text. A
                // serialisation exception is ignored, and the previously stored tag stays.
                if (!TextUtils.isEmpty(userTag)) {
                    UserSettings.setUserTag(userTag);
                }
            } catch (Exception e) {
            }
        }

        UserInfo.AdditionalOne additionalOne = info.getAdditionalOne();
        // When the additional block is absent, both addresses are set to null rather than left as
        // previously stored.
        if (additionalOne == null) {
            UserSettings.setHomeAddress(null);
            UserSettings.setCompanyAddress(null);
            return;
        }
        UserSettings.setHomeAddress(additionalOne.getHomeAddress());
        UserSettings.setCompanyAddress(additionalOne.getCompanyAddress());
    }

    public void saveLoginData(final LoginData data) {
        // Nothing is written unless the login result is present. The token and signature are set
        // before the profile fields.
        if (data == null || data.result == null) {
            return;
        }
        final LoginData.LoginResult result = data.result;
        UserSettings.setUserToken(result.getToken());
        UserSettings.setUserTxSig(result.getUserSig());
        saveUserInfo(result.getUserInfo());
    }

}
