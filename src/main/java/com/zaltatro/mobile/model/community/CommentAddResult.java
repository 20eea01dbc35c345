/*
 * A response wrapper whose result holds the inner object. That object combines the stored comment,
 * the review mode, the posting rules and the comment-task fields. Only auditMode and replyData
 * have setters, so postingRules and the task fields can only be read through this type.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

/**
 * Reply of insertReply: the stored comment or reply, and whether it waits for review.
 */
public class CommentAddResult extends BaseData2 {
    private CommentAddInner result;

    public CommentAddInner getResult() {
        return result;
    }

    public void setResult(CommentAddInner result) {
        this.result = result;
    }

    public static class CommentAddInner {
        /** 1 when the new comment is held for review before it shows. */
        private int auditMode;
        /**
         * This is the same CommentDetailBean type used for listed comments, so the new comment
         * carries the same fields as the rest of the list.
         */
        private CommentDetailBean replyData;
        /** The rules shown when the comment waits for review. */
        private String postingRules;
        /** The comment task: whether it was already done, its name, reward and task page. */
        private boolean taskSuccess;
        private String taskName;
        /**
         * rewardAmount defaults to 0 and taskSuccess to false when the reply leaves them out.
         */
        private int rewardAmount;
        /**
         * Null when absent.
         */
        private String appJumpTaskCoreUrl;

        public String getPostingRules() {
            return postingRules;
        }

        public boolean isTaskSuccess() {
            return taskSuccess;
        }

        public String getTaskName() {
            return taskName;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public String getAppJumpTaskCoreUrl() {
            return appJumpTaskCoreUrl;
        }

        public int getAuditMode() {
            return auditMode;
        }

        public void setAuditMode(int auditMode) {
            this.auditMode = auditMode;
        }

        public CommentDetailBean getReplyData() {
            return replyData;
        }

        public void setReplyData(CommentDetailBean replyData) {
            this.replyData = replyData;
        }
    }
}
