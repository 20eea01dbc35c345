/*
 * Maps int gender codes 0, 1 and 2 to constants with Chinese labels; setType changes what fromType
 * matches, for every caller.
 */
package com.zaltatro.mobile.constants;

public enum SexType {
    UNKNOWN(0, "未知"),
    MALE(1, "男"),
    FEMALE(2, "女");

    private int type;
    private String desc;

    SexType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static SexType fromType(int type) {

        for (SexType st : values()) {
            if (st.type == type)
                return st;
        }

        // Reached for any code other than 0, 1 or 2, such as fromType(3), so callers must handle
        // null.
        return null;
    }
}
