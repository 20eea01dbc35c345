/*
 * Returns the signed-in user's profile from UserSettings to the H5 page as JSON. Each UserInfo
 * field is copied under a fixed key. The home and company addresses, which UserSettings keeps as
 * JSON strings, are then parsed and nested as objects. callBackJsData adds extra_id to the result,
 * and because isAutoCallJs is true the result goes back as the reply; null means there was no user
 * info.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.mitador.web.WebFragment;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class FunGetUserInfo extends FuncBase {

    FunGetUserInfo(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        UserInfo userInfo = UserSettings.getUserInfo();
        // With no stored user the method returns null, so no profile is sent.
        if (userInfo != null) {
            try {
                JSONObject track = new JSONObject();
                track.put("address", userInfo.getAddress());//地址
                track.put("age", userInfo.getAge());//年龄
                track.put("birthday", userInfo.getBirthday());//生日
                track.put("department", userInfo.getDepartment());//部门
                track.put("displayName", userInfo.getDisplayName());//别称
                track.put("email", userInfo.getEmail());//email
                track.put("headImgurl", userInfo.getHeadImgurl());//头像
                track.put("phone", userInfo.getPhone());//电话
                track.put("realName", userInfo.getRealName());//真实姓名
                track.put("userId", userInfo.getUserId());//userId
                track.put("userName", userInfo.getUserName());//userName
                track.put("sex", userInfo.getSex());//性别
                track.put("userType", userInfo.getUserType());//userType
                // Each address is parsed in its own try, so malformed JSON in one address only
                // drops that key and leaves the rest of the profile intact.
                try {
                    // Empty or missing strings are skipped rather than parsed, because new
                    // JSONObject throws on an empty string.
                    if (!TextUtils.isEmpty(UserSettings.getHomeAddress())) {
                        track.put("homeAddress", new JSONObject(UserSettings.getHomeAddress()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (!TextUtils.isEmpty(UserSettings.getCompanyAddress())) {
                        track.put("companyAddress", new JSONObject(UserSettings.getCompanyAddress()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return callBackJsData(track);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
