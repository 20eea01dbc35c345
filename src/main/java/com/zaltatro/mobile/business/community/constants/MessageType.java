/*
 * Enum of six message categories, each holding a position code (1 to 6 in declaration order), a
 * drawable resource id for its icon and a display label. getByPosition maps a code back to its
 * constant by linear scan and returns null for an unknown code such as 0 or 7. getResId and
 * getMessage expose the icon and the label; position has no getter.
 */
package com.zaltatro.mobile.business.community.constants;

import com.zaltatro.mobile.R;

public enum MessageType {
    WORLD_MESSAGE(1, R.drawable.mushroom_community_icon_msg_world, "世界消息"),

    SYSTEM_MESSAGE(2, R.drawable.mushroom_community_icon_msg_system, "系统消息"),

    ACTIVITY_MESSAGE(3, R.drawable.mushroom_community_icon_msg_activity, "活动消息"),

    CAR_CHECK(4, R.drawable.mushroom_community_icon_msg_car_check, "停车预警"),

    MOTORCADE_MESSAGE(5, R.drawable.mushroom_community_icon_msg_motor, "小队信息"),

    COMMUNITY_MESSAGE(6, R.drawable.mushroom_community_icon_msg_community, "社区信息");

    private int res;

    private String message;

    private int position;

    MessageType(int position, int res, String message) {
        this.res = res;
        this.message = message;
        this.position = position;
    }

    public static MessageType getByPosition(int position) {
        for (MessageType type : values()) {
            if (type.position == position) {
                return type;
            }
        }
        return null;
    }

    public int getResId() {
        return res;
    }

    public String getMessage() {
        return message;
    }

}
