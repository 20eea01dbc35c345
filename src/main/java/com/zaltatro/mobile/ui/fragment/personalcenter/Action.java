/*
 * Lists the personal-center entries, each binding a string resource for its label to a drawable
 * resource for its icon, read back through getTextRes and getIconRes.
 */
package com.zaltatro.mobile.ui.fragment.personalcenter;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zaltatro.mobile.R;

public enum  Action {

    serviceHall(R.string.str_service_hall,R.drawable.ic_service_hall),
    certified(R.string.str_certifies,R.drawable.ic_certified),
    vipStore(R.string.str_vip_store,R.drawable.ic_vip_store),
    coupon(R.string.str_coupon,R.drawable.ic_coupon),
    complaints(R.string.str_complaints,R.drawable.ic_complaints),
    helpAndReport(R.string.str_help_report,R.drawable.ic_help_report),
    setting(R.string.str_setting,R.drawable.ic_settings),
    order(R.string.str_my_order,R.drawable.icon_my_order);


    /**
     * Resource ids are fixed per constant at construction; values() returns the entries in
     * declaration order, from serviceHall to order.
     */
    @StringRes private final int textRes;
    @DrawableRes private final int iconRes;

    Action(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
