// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.ext.message.TIMUserConfigMsgExt): message
// settings on top of a user config.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    protected boolean storage;
    protected boolean readReceipt;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
        if (config instanceof TIMUserConfigMsgExt) {
            storage = ((TIMUserConfigMsgExt) config).storage;
            readReceipt = ((TIMUserConfigMsgExt) config).readReceipt;
        }
    }

    /**
     * Only kept here; the IM SDK stores messages locally when enabled.
     */
    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        storage = enable;
        return this;
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }
}
