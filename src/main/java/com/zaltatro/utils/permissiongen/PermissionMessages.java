/*
 * Holds shared request codes, ready-made permission groups to pass to PermissionGen.permissions,
 * and a table mapping Android permission names to user-facing descriptions.
 * PermissionGen.onPermissionsResult uses describe to build the message given to a PermissionRefuse
 * method, and describeAll joins several descriptions into one string.
 */
package com.zaltatro.utils.permissiongen;

import android.Manifest;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionMessages {

    /**
     * Plain int constants for PermissionGen.requestCode, each a different value so one callback
     * can tell requests apart.
     */
    public static final class RequestCode {
        public static final int CODE_FIRST = 1;
        public static final int CODE_SECOND = 2;
        public static final int CODE_THIRD = 3;
    }

    /**
     * Arrays of Manifest permission names grouped by feature, to pass straight to
     * permissions(...); e.g. CAMERA_STORAGE asks for the camera plus both storage permissions in
     * one request.
     */
    public static final class PermissionGroups {

        public static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        public static final String[] CAMERA = { Manifest.permission.CAMERA };
        public static final String[] CAMERA_STORAGE = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        public static final String[] CAMERA_AUDIO_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] PHONE = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE };
        public static final String[] PHONE_STATE = { Manifest.permission.READ_PHONE_STATE };
        public static final String[] AUDIO = { Manifest.permission.RECORD_AUDIO };
        public static final String[] PHONE_STORAGE_LOCATION = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
        public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    }

    /**
     * Filled once in the static block and only read afterwards; permissions absent from it have no
     * description.
     */
    private static final Map<String, String> descriptions = new HashMap<>();

    static {
        descriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡内容");
        descriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入文件到存储卡");
        descriptions.put(Manifest.permission.CAMERA, "照相功能");
        descriptions.put(Manifest.permission.READ_CALL_LOG, "读取通话日志");
        descriptions.put(Manifest.permission.READ_PHONE_STATE, "电话状态");
        descriptions.put(Manifest.permission.CALL_PHONE, "拨打电话");
        descriptions.put(Manifest.permission.USE_SIP, "");
        descriptions.put(Manifest.permission.PROCESS_OUTGOING_CALLS, "");
        descriptions.put(Manifest.permission.ADD_VOICEMAIL, "");
        descriptions.put(Manifest.permission.READ_CALENDAR, "日历");
        descriptions.put(Manifest.permission.WRITE_CALENDAR, "修改日历");
        descriptions.put(Manifest.permission.BODY_SENSORS, "传感器");
        descriptions.put(Manifest.permission.ACCESS_FINE_LOCATION, "访问精确位置");
        descriptions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "访问大概位置");
        descriptions.put(Manifest.permission.RECORD_AUDIO, "录音");
        descriptions.put(Manifest.permission.READ_SMS, "读取短信息");
        descriptions.put(Manifest.permission.RECEIVE_WAP_PUSH, "接收WAP推送");
        descriptions.put(Manifest.permission.RECEIVE_MMS, "接收彩信");
        descriptions.put(Manifest.permission.RECEIVE_SMS, "接收短信");
        descriptions.put(Manifest.permission.SEND_SMS, "发送短信");
    }

    /**
     * Joins the descriptions of listed permissions with commas, skipping names not in the table,
     * then drops the final comma. For example, [CAMERA, RECORD_AUDIO, an unlisted name] yields the
     * two descriptions with one comma between them. A null or empty list gives null, and a list of
     * only unlisted names gives an empty string.
     */
    static String describeAll(List<String> permissions){
        if(permissions == null || permissions.size() == 0) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for(String name : permissions){
            if(descriptions.containsKey(name)){
                stringBuilder.append(descriptions.get(name));
                stringBuilder.append(",");
            }
        }
        if(!TextUtils.isEmpty(stringBuilder.toString())){
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }
        return stringBuilder.toString();
    }

    /**
     * An unlisted permission gives an empty string, so the refuse message still gets its line,
     * only without a description.
     */
    static String describe(String permission){
        return descriptions.containsKey(permission) ? descriptions.get(permission) : "";
    }

}
