/*
 * Provider contract with one call that takes an access token and a secret key.
 */
package com.zaltatro.mobile.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 授权验证接口
 */
public interface Authentication extends IProvider
{
    void authenticate(String accessToken, String secretKey);
}
