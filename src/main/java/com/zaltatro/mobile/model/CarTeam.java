/*
 * Serializable team record with public fields.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class CarTeam implements Serializable {
    public String id;
    public String teamName;
    public String headImgUrl;
    public String createUserId;
    public String teamPassword;
    public String teamDestination;
    public int teamType;
    public int delFlag;
    public String recordCreateTime;
    public String recordUpdateTime;
    /**
     * Member count is a String here, while teamType and delFlag are ints.
     */
    public String memberNum;
}
