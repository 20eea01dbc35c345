/*
 * Serializable label with a long id, a name, an attention flag and an int theme type. It is built
 * either by the four-argument constructor or empty and then filled through setters.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class HotTopicData implements Serializable {
    /**
     * Arguments run isAttention, labelId, labelName, themeType, unlike the field order; new
     * HotTopicData(true, 12L, "name", 2) sets isAttention true, labelId 12 and themeType 2.
     */
    public HotTopicData(boolean isAttention, long labelId, String labelName, int themeType) {
        this.isAttention = isAttention;
        this.labelId = labelId;
        this.labelName = labelName;
        this.themeType = themeType;
    }
    /**
     * Leaves labelId and themeType at 0, isAttention false and labelName null until setters run.
     */
    public HotTopicData(){}
    private long labelId;
    private String labelName;
    private boolean isAttention;
    private int themeType;

    /**
     * The getter is named isIsAttention, not isAttention.
     */
    public boolean isIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }


}
