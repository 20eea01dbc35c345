// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.ext.group.TIMUserConfigGroupExt): group
// settings on top of the friendship settings.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

public class TIMUserConfigGroupExt extends TIMUserConfigSnsExt {
    protected boolean groupStorage;
    protected TIMGroupAssistantListener groupAssistantListener;

    public TIMUserConfigGroupExt(TIMUserConfigSnsExt config) {
        super(config);
    }

    /**
     * Only kept here; the IM SDK caches group data locally when enabled.
     */
    public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
        groupStorage = enable;
        return this;
    }

    public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
        groupAssistantListener = listener;
        return this;
    }
}
