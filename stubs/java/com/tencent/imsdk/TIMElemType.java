// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMElemType): the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips,
    Face,
    Location,
    GroupSystem,
    SNSTips,
    ProfileTips,
    Video,
    UGC
}
