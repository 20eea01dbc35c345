/*
 * Response wrapper for one page of CarTeam entries, with the result reachable through a getter and
 * setter.
 */
package com.zaltatro.mobile.model;

import java.util.List;

public class AllCarTeamData extends BaseData {
    private AllCarTeamResult result;

    public AllCarTeamResult getResult() {
        return result;
    }

    public void setResult(AllCarTeamResult result) {
        this.result = result;
    }

    /**
     * Static nested holder for paging counters and that page's teams, all public fields.
     */
    public static class AllCarTeamResult{
        public int currPage;
        public int totalPage;
        public int pageSize;
        public int totalCount;
        public List<CarTeam> teams;
    }
}
