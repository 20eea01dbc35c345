/*
 * Maps each instant-messaging element kind to an app-level integer code and keeps the SDK element
 * type beside it. Every SDK type appears twice, once in the plain group with codes 1 to 14 and
 * once in the Self group. Because of that, getOriginalType cannot tell the two groups apart; only
 * the code can, and fromCode turns a stored code back into a constant.
 */
package com.zaltatro.mobile.im.message;

import com.tencent.imsdk.TIMElemType;

public enum MessageType {
    Invalid(TIMElemType.Invalid, 1),//未知消息
    Text(TIMElemType.Text, 2),//文本消息
    Image(TIMElemType.Image, 3),//图片消息
    Sound(TIMElemType.Sound, 4),//语音消息
    Location(TIMElemType.Location, 5),//地理位置消息
    File(TIMElemType.File, 6),//文件消息
    Custom(TIMElemType.Custom, 7),//自定义消息
    Face(TIMElemType.Face, 8),//表情消息
    GroupTips(TIMElemType.GroupTips, 9),//群提示消息
    GroupSystem(TIMElemType.GroupSystem, 10),//群系统消息
    SNSTips(TIMElemType.SNSTips, 11),//关系链变更通知
    ProfileTips(TIMElemType.ProfileTips, 12),//资料变更通知
    Video(TIMElemType.Video, 13),//视频消息
    UGC(TIMElemType.UGC, 14),

    /**
     * The Self group reuses the same element types; its codes run 21 to 29 and then 120 to 124, so
     * no code repeats one from the plain group.
     */
    SelfInvalid(TIMElemType.Invalid, 21),
    SelfText(TIMElemType.Text, 22),
    SelfImage(TIMElemType.Image, 23),
    SelfSound(TIMElemType.Sound, 24),
    SelfLocation(TIMElemType.Location, 25),
    SelfFile(TIMElemType.File, 26),
    SelfCustom(TIMElemType.Custom, 27),
    SelfFace(TIMElemType.Face, 28),
    SelfGroupTips(TIMElemType.GroupTips, 29),
    SelfGroupSystem(TIMElemType.GroupSystem, 120),
    SelfSNSTips(TIMElemType.SNSTips, 121),
    SelfProfileTips(TIMElemType.ProfileTips, 122),
    SelfVideo(TIMElemType.Video, 123),
    SelfUGC(TIMElemType.UGC, 124);

    private TIMElemType originalType;
    private int code;

    MessageType(TIMElemType originalType, int code) {
        this.originalType = originalType;
        this.code = code;
    }

    public TIMElemType getOriginalType() {
        return originalType;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and returns the first constant with a matching code; any
     * code with no match falls back to Invalid, so 23 gives SelfImage and 15 gives Invalid.
     */
    public static MessageType fromCode(int code) {
        for (MessageType value : MessageType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return Invalid;
    }
}
