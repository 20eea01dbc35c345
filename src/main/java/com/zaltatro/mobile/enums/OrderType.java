/*
 * Order kinds, each with a numeric type and a display name. fromType scans values() and returns
 * the constant whose type matches.
 */
package com.zaltatro.mobile.enums;

public enum OrderType {
    CAR_INSURANCE_ToC(1, "车险ToC"),
    CAR_INSURANCE_ToB(2, "车险ToB"),
    OIL_CHARGE(3, "油卡充值"),
    PRIVILEGED_REFUEL(4, "特权加油"),
    CAR_PROTECTION(10, "保养"),
    CLEAR_CAR(11, "洗车");

    private int type;
    private String name;

    OrderType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static OrderType fromType(int type) {
        for (OrderType ot : OrderType.values()) {
            if (ot.getType() == type) {
                return ot;
            }
        }
        // Any type not listed, such as 5, returns null.
        return null;
    }
}
