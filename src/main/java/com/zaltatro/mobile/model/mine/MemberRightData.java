/*
 * Describes one member right: how many uses are spent out of a total, its name, content text,
 * link, tab label, name colour and VIP type.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

public class MemberRightData implements Serializable {
    /**
     * Both counts default to 0 and the setters store any int, so nothing keeps usedCount at or
     * below totalCount, or either count non-negative; usedCount 3 with totalCount 5 leaves 2, but
     * 6 with 5 gives -1 if subtracted.
     */
    private int usedCount;
    private int totalCount;
    private String rightsContent;
    private String rightsName;
    private String rightsUrl;
    private String tabName;
    /**
     * Kept as a string, like vipType below, with no format check.
     */
    private String vipRightsNameColor;
    private String vipType;

    public String getRightsName() {
        return rightsName;
    }

    public void setRightsName(String rightsName) {
        this.rightsName = rightsName;
    }

    public String getRightsContent() {
        return rightsContent;
    }

    public void setRightsContent(String rightsContent) {
        this.rightsContent = rightsContent;
    }

    public String getRightsUrl() {
        return rightsUrl;
    }

    public void setRightsUrl(String rightsUrl) {
        this.rightsUrl = rightsUrl;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getVipRightsNameColor() {
        return vipRightsNameColor;
    }

    public void setVipRightsNameColor(String vipRightsNameColor) {
        this.vipRightsNameColor = vipRightsNameColor;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
