package com.zaltatro.mobile.login.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * @Description:    微信绑定requestCode
 */
@Retention(RetentionPolicy.SOURCE)
public @interface WxBindRequestCode {
    /**
     * 未绑定
     */
    int UNBIND = 0x1d504;
    /**
     * 已全部绑定
     */
    int ALL_TYPE_BIND = 0x1d507;
    /**
     * 手机号已绑定其他微信
     */
    int PHONE_BIND_OTHER_WECHAT = 0x1d508;
    /**
     * 微信号已绑定其他手机号
     */
    int WX_ALREADY_BIND_OTHER_PHONE = 0x1d506;

    /**
     * 添加用户失败
     */
    int ADD_USER_FAILED = 0x1d509;

}
