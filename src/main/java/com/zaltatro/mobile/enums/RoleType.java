/*
 * Role kinds, each pairing a numeric type from 1 to 3 with a drawable resource used as its icon.
 */
package com.zaltatro.mobile.enums;

import com.zaltatro.mobile.R;

public enum RoleType {

    /** 寻求帮助 */
    FOR_HELP(1, R.drawable.icon_for_help),

    /** 帮助他人 */
    HELP(2, R.drawable.icon_help),

    /** 官方 */
    OFFICIAL(3, R.drawable.icon_official);

    /** 身份类型 */
    private int type;

    /** 身份对应的图标 */
    private int resId;

    RoleType(int type, int resId) {

        this.type = type;
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters change the single shared constant, so every user of it sees the new value for
     * the rest of the process.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
