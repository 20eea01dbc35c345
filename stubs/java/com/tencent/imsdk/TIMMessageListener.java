// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMMessageListener): new messages for the
// logged-in user; returning true stops later listeners from getting them.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
