/*
 * Publish kinds, each with an int type code and a display title. fromType returns Issue only for
 * 2. Every other value, including unknown ones such as 0, yields Moment.
 */
package com.zaltatro.mobile.constants.enums;

public enum PublishType {
    Issue(2, "发布问答"),
    Moment(3, "发布动态");

    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    PublishType(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public static PublishType fromType(int type) {
        if (type == Issue.type) {
            return Issue;
        } else {
            return Moment;
        }
    }

}
