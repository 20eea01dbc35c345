/*
 * Dials a phone number sent by the H5 page, asking for the phone permission first when it is
 * missing. The number is kept in a field so that when the permission result comes back, callPhone
 * can dial it, or callFailed can show a toast on refusal. Both depend on execute having run on the
 * same instance.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.common.toast.ToastUtils;
import com.mitador.web.WebFragment;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;

import org.json.JSONObject;

public class FuncCallPhone extends FuncBase {
    private String phone;

    FuncCallPhone(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        // Nothing happens, and no number is stored, without a host activity.
        if (getActivity() != null) {
            phone = jData.optString("phone");
            // With the permission already granted it dials at once. Otherwise it asks through the
            // activity, or through the WebFragment when the controller is a Fragment, with request
            // code 103, so the result returns to that host.
            if (SystemUtils.hasPermissions(getActivity(), PermissionMessages.PermissionGroups.PHONE_PERMISSIONS)) {
                IntentUtils.dialPhone(getActivity(), phone);
            } else {
                if (h5ActionController instanceof Activity) {
                    PermissionRequester.requestPermissions(getActivity(), 103, PermissionMessages.PermissionGroups.PHONE_PERMISSIONS);
                } else if (h5ActionController instanceof Fragment) {
                    PermissionRequester.requestPermissions(getFragment(), 103, PermissionMessages.PermissionGroups.PHONE_PERMISSIONS);
                }
            }
        }
        return null;
    }

    public void callPhone() {
        IntentUtils.dialPhone(getActivity(), phone);
    }

    public void callFailed() {
        ToastUtils.show("未获取打电话权限");
    }

}
