/*
 * Extends NetworkConstants with the app's own integer result codes: a negative code for a local
 * network failure, and positive codes for a frozen account, a busy server, an expired session,
 * empty data, and outdated or force-update versions.
 */
package com.zaltatro.mobile.api;

import com.mitador.network.NetworkConstants;

public class ApiErrorCode extends NetworkConstants {

    //网络异常
    public static final int ERROR_NETWORK = -1000;

    //账户被冻结
    public static final int ERROR_ACCOUNT_FROZEN = 120033;

    //服务器繁忙
    public static final int ERROR_SERVER_BUSY = 120044;

    //会话过期
    public static final int ERROR_SESSION_EXPIRED = 129900;
    /**
     * 空数据
     */
    public static final int CODE_NO_DATA = 1010;

    /**
     * 接口请求数据成功但是为空（无数据）
     */
    public static final int CODE_EMPTY_RESULT = 1009;
    /**
     * 版本过旧
     */
    public static final int CODE_VERSION_OUTDATED = 271089;

    /**
     * 强制更新错误码
     */
    public static final int CODE_FORCE_UPDATE = 271090;
}
