/*
 * Response wrapper for joining a team on the way, with public result fields.
 */
package com.zaltatro.mobile.model;

public class JoinOnWayTeamData extends BaseData {
    public JoinOnWayTeamResult result;

    public static class JoinOnWayTeamResult {
        public String id;
        public String teamName;
        public String headImgUrl;
        public String createUserId;
        public String teamPassword;
        public String teamDestination;
        public int teamType;
        public int delFlag;
        /**
         * Times and memberNum are numeric here, while CarTeam keeps them as strings.
         */
        public long recordCreateTime;
        public long recordUpdateTime;
        public int memberNum;
    }

}
