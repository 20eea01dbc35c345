/*
 * Holds the keys read from the assets configuration: the platform section names, the appKey field
 * inside each section, the placeholder stored when a key is missing, and a comma-separated Weibo
 * scope list.
 */
package com.zaltatro.share;

public class ShareConstants {
    public static final String WECHAT_KEY = "wechat";
    public static final String TENCENT_KEY = "tencent";
    public static final String ALIPAY_KEY = "alipay";
    public static final String APP_KEY_FIELD = "appKey";
    public static final String EMPTY_VALUE = "";
    public static final String WEIBO_SCOPES = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog" + "," + "invitation_write";
}
