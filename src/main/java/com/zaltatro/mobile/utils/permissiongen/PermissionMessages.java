/*
 * Holds fixed permission data for the permission helpers: request codes, ready-made permission
 * arrays for common features, and a map from Android permission names to short Chinese labels.
 * PermissionRequest reads labels one at a time through getDescription to build its denial message.
 * joinDescriptions turns a whole denied list into one comma-separated label string. The map is
 * filled once in the static initializer and only read afterwards.
 */
package com.zaltatro.mobile.utils.permissiongen;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ADD_VOICEMAIL;
import static android.Manifest.permission.BODY_SENSORS;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.PROCESS_OUTGOING_CALLS;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_MMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.RECEIVE_WAP_PUSH;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.SEND_SMS;
import static android.Manifest.permission.USE_SIP;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionMessages {

    /**
     * A request code goes to the host's success and failure callbacks unchanged, so distinct
     * values let one host tell its pending requests apart.
     */
    public static final class RequestCodes {
        public static final int STORAGE_REQUEST = 1;
        public static final int CAMERA_REQUEST = 2;
        public static final int LOCATION_REQUEST = 3;
    }

    /**
     * Each array is meant to be passed to PermissionRequest.permissions. The storage-related
     * groups list both the write and the read storage permission.
     */
    public static final class PermissionGroups {
        public static final String[] STORAGE_PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        public static final String[] CAMERA_PERMISSIONS = {CAMERA};
        public static final String[] CAMERA_STORAGE_PERMISSIONS = {CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        public static final String[] CAMERA_AUDIO_STORAGE_PERMISSIONS = {CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        public static final String[] LOCATION_PERMISSIONS = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        public static final String[] PHONE_PERMISSIONS = {READ_PHONE_STATE, CALL_PHONE};
        public static final String[] PHONE_STATE_PERMISSIONS = {READ_PHONE_STATE};
        public static final String[] AUDIO_PERMISSIONS = {RECORD_AUDIO};
        public static final String[] PHONE_STORAGE_LOCATION_PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
                ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        public static final String[] CONTACTS_PERMISSIONS = {READ_CONTACTS};
        public static final String[] SMS_PERMISSIONS = {SEND_SMS};
    }

    /**
     * Keys are full permission strings. A permission absent here gets an empty label from
     * getDescription and is skipped by joinDescriptions.
     */
    private static final Map<String, String> DESCRIPTIONS = new HashMap<>();

    static {
        DESCRIPTIONS.put(READ_EXTERNAL_STORAGE, "读取存储卡内容");
        DESCRIPTIONS.put(WRITE_EXTERNAL_STORAGE, "写入文件到存储卡");
        DESCRIPTIONS.put(CAMERA, "照相功能");
        DESCRIPTIONS.put(READ_CALL_LOG, "读取通话日志");
        DESCRIPTIONS.put(READ_PHONE_STATE, "电话状态");
        DESCRIPTIONS.put(CALL_PHONE, "拨打电话");
        DESCRIPTIONS.put(USE_SIP, "");
        DESCRIPTIONS.put(PROCESS_OUTGOING_CALLS, "");
        DESCRIPTIONS.put(ADD_VOICEMAIL, "");
        DESCRIPTIONS.put(READ_CALENDAR, "日历");
        DESCRIPTIONS.put(WRITE_CALENDAR, "修改日历");
        DESCRIPTIONS.put(BODY_SENSORS, "传感器");
        DESCRIPTIONS.put(ACCESS_FINE_LOCATION, "访问精确位置");
        DESCRIPTIONS.put(ACCESS_COARSE_LOCATION, "访问大概位置");
        DESCRIPTIONS.put(RECORD_AUDIO, "录音");
        DESCRIPTIONS.put(READ_SMS, "读取短信息");
        DESCRIPTIONS.put(RECEIVE_WAP_PUSH, "接收WAP推送");
        DESCRIPTIONS.put(RECEIVE_MMS, "接收彩信");
        DESCRIPTIONS.put(RECEIVE_SMS, "接收短信");
        DESCRIPTIONS.put(SEND_SMS, "发送短信");
    }

    /**
     * Returns null for a null or empty list, but an empty string when the list holds only unmapped
     * permissions. Example: [CAMERA, RECORD_AUDIO, an unmapped permission] appends "照相功能," and
     * then "录音," and skips the third. That gives "照相功能,录音" once the trailing comma is removed.
     */
    static String joinDescriptions(List<String> deniedPermissions) {
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        for (String permission : deniedPermissions) {
            if (DESCRIPTIONS.containsKey(permission)) {
                builder.append(DESCRIPTIONS.get(permission)).append(",");
            }
        }
        // Every appended label is followed by a comma, so a non-empty builder always ends in one.
        // The check keeps deleteCharAt from running on an empty builder.
        if (!TextUtils.isEmpty(builder.toString())) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Returns an empty string instead of null for an unmapped key, so a caller that concatenates
     * the result never inserts the text null.
     */
    static String getDescription(String permission) {
        if (DESCRIPTIONS.containsKey(permission)) {
            return DESCRIPTIONS.get(permission);
        }
        return "";
    }
}
