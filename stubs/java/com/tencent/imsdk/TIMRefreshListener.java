// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMRefreshListener).
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
