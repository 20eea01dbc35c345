/*
 * A holder with only public fields and no methods. Fields are read and written directly, and each
 * is null or 0 until it is set.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * The WeChat account a WeChat login returned (field names as WeChat's user-info reply), kept
 * while the user binds a phone number and sent back as JSON with the bind request.
 */
public class WeChatUserInfo implements Serializable {

    public String openid;
    public String unionid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    /**
     * A list of strings that stays null when the source leaves it out.
     */
    public List<String> privilege;
}
