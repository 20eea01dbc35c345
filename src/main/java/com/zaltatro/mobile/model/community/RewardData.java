/*
 * Serializable user entry with String userId, headImage and userName; ArticleDetail keeps these in
 * rwardUserList.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class RewardData implements Serializable {
    public String userId;
    public String headImage;
    public String userName;
}
