// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMFriendAllowType).
package com.tencent.imsdk;

public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY
}
