// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt): friendship
// settings on top of the message settings.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

public class TIMUserConfigSnsExt extends TIMUserConfigMsgExt {
    protected boolean friendshipStorage;
    protected TIMFriendshipProxyListener friendshipProxyListener;

    public TIMUserConfigSnsExt(TIMUserConfigMsgExt config) {
        super(config);
        if (config instanceof TIMUserConfigSnsExt) {
            friendshipStorage = ((TIMUserConfigSnsExt) config).friendshipStorage;
            friendshipProxyListener = ((TIMUserConfigSnsExt) config).friendshipProxyListener;
        }
    }

    /**
     * Only kept here; the IM SDK caches the friend list locally when enabled.
     */
    public TIMUserConfigSnsExt enableFriendshipStorage(boolean enable) {
        friendshipStorage = enable;
        return this;
    }

    public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipProxyListener = listener;
        return this;
    }
}
