package com.zaltatro.mobile.login.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * 完善个人信息
 */
public class PerfectUserInfo extends BaseData2 {
}
