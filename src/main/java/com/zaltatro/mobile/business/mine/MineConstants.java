package com.zaltatro.mobile.business.mine;

/**
 * Extra keys and fixed values shared by the member-right and wash-car ticket pages.
 */
public interface MineConstants {
    /** Intent extra: the tab shown first on the member-right ticket page. */
    String EXTRA_TAB_NAME = "tabName";
    /** Intent extra: the VIP type sent to the server as "vipType". */
    String EXTRA_VIP_TYPE = "vipType";
    /** Fragment argument: the VipRightCoupon one ticket tab shows. */
    String KEY_COUPON = "coupon";
    /** The tab whose right links carry only the vipType. */
    String VIP_TYPE_TAB_NAME = "vipType";
    /** Result code of an empty ticket list whose server message is shown as is. */
    int CODE_SHOW_MESSAGE = 1;
}
