/*
 * Picks the mode string for DeviceBinder.fetchDeviceInfo from the scheme parameters, but only when
 * an sn is stored; with no sn it shows a toast asking the user to bind the car device and returns.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.zaltatro.mobile.carlife.binding.DeviceBinder;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

/**
 * <p>车机跳转</p>
 * 参数格式：
 * isSkip 是否需要跳转
 */

public class CarSkipHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters)
    {
        // Mode starts as "2". Example: isSkip=false gives "1", and any other isSkip value keeps
        // "2"; with no isSkip, from equal to 1 or 2 is passed through unchanged, and anything else
        // keeps "2".
        String isSkipParam = "2";

        try
        {
            if(TextUtils.isEmpty(UserSettings.getSn())){
                ToastUtils.show("请绑定车机");
                return;
            }

            try
            {
                if (parameters.get("isSkip") != null)
                {
                    if (parameters.get("isSkip").equals("false"))
                    {
                        isSkipParam = "1";
                    }
                }
                else
                {
                    String from = parameters.get("from");
                    if (from != null && (from.equals("1") || from.equals("2")))
                    {
                        isSkipParam = parameters.get("from");
                    }
                }
            }
            catch (Exception e)
            {
                // A failure while reading parameters, such as a null map, only skips the override;
                // the fetch still runs with the default.
                e.printStackTrace();
            }
            DeviceBinder.INSTANCE.fetchDeviceInfo(isSkipParam);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
