/*
 * Response wrapper for a newly created team, with the result reachable through a getter and
 * setter.
 */
package com.zaltatro.mobile.model;

public class CreateCarData extends BaseData {
    private CreateCarResult result;

    public CreateCarResult getResult() {
        return result;
    }

    public void setResult(CreateCarResult result) {
        this.result = result;
    }

    /**
     * Holds both id and motorcadeId, and keeps teamType and delFlag as strings, whereas CarTeam
     * stores them as ints.
     */
    public static class CreateCarResult {
        public String id;
        public String motorcadeId;
        public String teamName;
        public String headImgUrl;
        public String createUserId;
        public String teamPassword;
        public String teamDestination;
        public String teamType;
        public String delFlag;
        public String recordCreateTime;
        public String recordUpdateTime;
    }
}
