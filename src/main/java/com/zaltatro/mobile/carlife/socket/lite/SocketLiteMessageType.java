/*
 * Message kinds with a lookup from their exact names.
 */
package com.zaltatro.mobile.carlife.socket.lite;

import android.text.TextUtils;

public enum SocketLiteMessageType {
    PUSH_FILE_TO_APP,
    DOWNLOAD_FILE_ACK,
    UNKNOWN;

    /**
     * Null or empty input returns null, not UNKNOWN; any other unmatched name, such as lowercase
     * "push_file_to_app", returns UNKNOWN because matching is case-sensitive.
     */
    public static SocketLiteMessageType fromName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        SocketLiteMessageType[] values = SocketLiteMessageType.values();
        for (SocketLiteMessageType type : values) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
