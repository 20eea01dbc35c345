/*
 * Snapshot of request parameters taken at construction. User and registration fields are copied
 * from the PushPrefs singleton. Device identifiers and the app version come from TelephonyUtils
 * and AppUtils. A random 32-character reqId and the current time in milliseconds are attached.
 * Later changes to PushPrefs do not reach a model that already exists.
 */
package com.zaltatro.pushsdk.model;

import android.content.Context;
import android.os.Build;

import com.mitador.utils.AppUtils;
import com.zaltatro.pushsdk.config.PushConstants;
import com.zaltatro.pushsdk.config.PushPrefs;
import com.zaltatro.utils.common.TelephonyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BaseInfoModel {
    private String caller;
    private String phone;//手机号
    private String regId;//注册标识
    private int appId; //分配的appid
    public long timestamp;//时间戳
    private String userId;//可以唯一标识用户身份的id
    private Map<String, String> deviceInfo;//设备参数
    private int channelId;//渠道id

    private String imei;//设备imei号
    private String reqId;//请求标示
    private String version;//版本

    public BaseInfoModel(Context context) {
        caller = PushPrefs.getInstance().getCaller();
        imei = TelephonyUtils.getImei(context);
        appId = PushPrefs.getInstance().getAppId();
        phone = PushPrefs.getInstance().getPhone();
        regId = PushPrefs.getInstance().getRegId();
        timestamp = System.currentTimeMillis();
        userId = PushPrefs.getInstance().getUserId();
        version = AppUtils.getVersionName(context);
        channelId = PushPrefs.getInstance().getChannelId();
        reqId = getRandom32Str();
        // deviceInfo repeats the imei and app version next to the platform name, the OS release
        // and the version code, all stored as strings.
        deviceInfo = new HashMap<>();
        deviceInfo.put("imei", TelephonyUtils.getImei(context));
        deviceInfo.put("os", PushConstants.platform);
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        deviceInfo.put("appVersion", AppUtils.getVersionName(context));
        deviceInfo.put("appVersionCode", String.valueOf(AppUtils.getVersionCode(context)));

    }

    /**
     * 生成32位编码
     *
     * @return string
     */
    private static String getRandom32Str() {
        int count = 32;
        char[] codeSequence = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', '0', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        // Makes 32 independent draws. Each index from nextInt(s) lies in 0 to 35 and picks a
        // character from codeSequence. For example, index 11 gives 'A', and both index 0 and index
        // 10 give '0'.
        Random random = new Random();
        int s = 36;
        StringBuffer randomStr = new StringBuffer();
        int[] index;
        index = new int[count];
        for (int i = 0; i < index.length; i++) {
            //指定范围内的随机数
            index[i] = random.nextInt(s);
        }
        for (int i = 0; i < index.length; i++) {
            //追加生成的32位随机码
            randomStr.append(codeSequence[index[i]]);
        }
        return randomStr.toString();
    }
}
