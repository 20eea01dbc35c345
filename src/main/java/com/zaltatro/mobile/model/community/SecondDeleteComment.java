/*
 * A mutable Serializable reply record with the same fields as SecondCommentData except
 * commentUserTypeImage and commentUserUserType, so no author type goes with it. Each getter and
 * setter stores and returns values unchecked. Longs default to 0 and strings to null.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

/**
 * A second-level reply that is left after one was deleted (SecondDeleteResultData.dataList).
 */
public class SecondDeleteComment implements Serializable {
    private long id;
    private long commentUserId;
    private String commentUserName;
    private String commentUserImage;
    /**
     * createTime and updateTime are plain longs with no unit applied here.
     */
    private long createTime;
    private long updateTime;
    private String replyContext;
    /**
     * parentId ties the reply to its parent by id only, and no reference to the parent object is
     * held.
     */
    private long parentId;
    private long beUserId;
    private String beUserName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getCommentUserImage() {
        return commentUserImage;
    }

    public void setCommentUserImage(String commentUserImage) {
        this.commentUserImage = commentUserImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getReplyContext() {
        return replyContext;
    }

    public void setReplyContext(String replyContext) {
        this.replyContext = replyContext;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getBeUserId() {
        return beUserId;
    }

    public void setBeUserId(long beUserId) {
        this.beUserId = beUserId;
    }

    public String getBeUserName() {
        return beUserName;
    }

    public void setBeUserName(String beUserName) {
        this.beUserName = beUserName;
    }

}
