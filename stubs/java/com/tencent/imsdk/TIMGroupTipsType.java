// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMGroupTipsType).
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join
}
