/*
 * Event describing a tab switch with an event code, a label id and a message; it can be built in
 * one call or filled in through setters.
 */
package com.zaltatro.mobile.model.event;

/**
 * 切换TAB事件
 */
public class SwitchTabEvent {

    private int tabEvent;//TAB事件

    private long labelId;//标签id

    private String tabMesg;//TAB标记消息

    /**
     * Leaves tabEvent and labelId at 0 and tabMesg null.
     */
    public SwitchTabEvent() {
    }

    public SwitchTabEvent(int tabEvent, long labelId, String tabMesg) {
        this.tabEvent = tabEvent;
        this.labelId = labelId;
        this.tabMesg = tabMesg;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public int getTabEvent() {
        return tabEvent;
    }

    public void setTabEvent(int tabEvent) {
        this.tabEvent = tabEvent;
    }

    public String getTabMesg() {
        return tabMesg;
    }

    public void setTabMesg(String tabMesg) {
        this.tabMesg = tabMesg;
    }
}
