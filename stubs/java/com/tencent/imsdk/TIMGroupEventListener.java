// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMGroupEventListener).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
