/*
 * Receives the raw user-info response text, or null when either request fails.
 */
package com.zaltatro.login.constants;

public interface WeChatLoginCallback {

    /**
     * 授权成功后，通过accessToken请求获取用户信息的回调
     *
     * @param content 请求返回的用户信息
     */
    void onResult(String content);
}
