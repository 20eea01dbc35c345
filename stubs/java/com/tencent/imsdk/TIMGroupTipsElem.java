// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMGroupTipsElem): a group event notice.
// This stand-in keeps no groups, so none is ever raised.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private TIMGroupTipsType tipsType;

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
