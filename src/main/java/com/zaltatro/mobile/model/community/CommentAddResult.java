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
        private CommentDetailBean replyData;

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
