/*
 * Like or dislike response: both counts are strings, two flags show whether each action is set,
 * and there are getters only.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

//点赞数据
public class PraiseInfoData extends BaseData {

    private PraiseResult result;

    public PraiseResult getResult() {
        return result;
    }

    public static class PraiseResult implements Serializable {
        private String voteUp;
        private String voteDown;
        /**
         * Boolean fields default to false when never set.
         */
        private boolean voteUpAction;
        private boolean voteDownAction;

        public String getVoteUp() {
            return voteUp;
        }

        public String getVoteDown() {
            return voteDown;
        }

        public boolean isVoteUpAction() {
            return voteUpAction;
        }

        public boolean isVoteDownAction() {
            return voteDownAction;
        }
    }
}
