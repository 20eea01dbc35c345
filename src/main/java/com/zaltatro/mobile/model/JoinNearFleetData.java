/*
 * Response wrapper for joining a nearby team. Its JoinNearFleetResult keeps the team's id, name,
 * head image, creator, password, destination, type, delete flag and record times private behind
 * getters and setters. The result field is declared after the nested class, which Java permits.
 */
package com.zaltatro.mobile.model;

public class JoinNearFleetData extends BaseData {

    /**
     * Static nested, so it can be built without a JoinNearFleetData instance.
     */
    public static class JoinNearFleetResult {
        private String id;
        private String teamName;
        private String headImgUrl;
        private String createUserId;
        private String teamPassword;
        private String teamDestination;
        /**
         * teamType is the only field that is not a String.
         */
        private int teamType;
        private String delFlag;
        private String recordCreateTime;
        private String recordUpdateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public String getTeamPassword() {
            return teamPassword;
        }

        public void setTeamPassword(String teamPassword) {
            this.teamPassword = teamPassword;
        }

        public String getTeamDestination() {
            return teamDestination;
        }

        public void setTeamDestination(String teamDestination) {
            this.teamDestination = teamDestination;
        }

        public int getTeamType() {
            return teamType;
        }

        public void setTeamType(int teamType) {
            this.teamType = teamType;
        }

        /**
         * Declared to return Object although the field is a String, so callers must cast before
         * using string methods; the setter still takes a String.
         */
        public Object getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        /**
         * Record times are strings here, whereas JoinOnWayTeamResult holds them as longs.
         */
        public String getRecordCreateTime() {
            return recordCreateTime;
        }

        public void setRecordCreateTime(String recordCreateTime) {
            this.recordCreateTime = recordCreateTime;
        }

        public String getRecordUpdateTime() {
            return recordUpdateTime;
        }

        public void setRecordUpdateTime(String recordUpdateTime) {
            this.recordUpdateTime = recordUpdateTime;
        }
    }

    private JoinNearFleetResult result;

    public JoinNearFleetResult getResult() {
        return result;
    }

    public void setResult(JoinNearFleetResult result) {
        this.result = result;
    }
}
