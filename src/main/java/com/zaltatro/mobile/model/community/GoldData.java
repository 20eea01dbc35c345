/*
 * Serializable record of a String userId, a long num and an isShowMask flag.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class GoldData implements Serializable{

    public String userId;
    public long num;
    public boolean isShowMask;

}
