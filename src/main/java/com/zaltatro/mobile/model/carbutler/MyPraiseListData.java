/*
 * Flat record of one praise entry between two users, with point-prefixed and be-prefixed fields
 * for each side's id, name and head image. It also holds a reward count kept as text and two long
 * timestamps.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class MyPraiseListData implements Serializable {
    public String id;
    public String pointUserId;
    public String beUserId;
    public String pointDesc;
    public String openId;
    public String pointUserName;
    public String pointHeadImage;
    public String beUserName;
    public String beHeadImage;
    public String version;
    public String pointSn;
    public String beSn;
    public String rewardCount;
    public long createTime;
    public long updateTime;
}
