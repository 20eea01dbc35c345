/*
 * A mutable comment record whose getters and setters store and return values without checks. Its
 * nested RepliedListBean wraps a list of DataListBean replies. DataListBean repeats every comment
 * field except bestAnswer and repliedList, so a reply holds no replies of its own and the tree
 * stops at two levels. All three classes are Serializable, but the whole object can only be
 * written if the reply list is itself a serializable list type, such as ArrayList.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level comment of an article with its first replies (repliedList.dataList). Passed
 * between screens as the Serializable extra "comment_detail_bean".
 */
public class CommentDetailBean implements Serializable {
    /**
     * Ids are longs that default to 0, so 0 is also what an omitted id looks like.
     */
    private long id;
    private long articleId;
    private long commentUserId;
    private String commentUserName;
    private String commentUserImage;
    /**
     * commentUserType is an int that defaults to 0. No values are defined for it in this class.
     */
    private int commentUserType;
    private String commentUserTypeImage;
    /**
     * createTime and updateTime are plain longs. No unit or time zone is applied here, so
     * formatting is left to callers.
     */
    private long createTime;
    private long updateTime;
    private String replyContext;
    /**
     * isLiked is an int flag rather than a boolean. Any value is stored as given, and it reads 0
     * when absent.
     */
    private int isLiked;
    /**
     * likedSum is not tied to isLiked, and setting one never updates the other. A caller that
     * toggles a like must set both; for example, a like on a comment with 4 likes means calling
     * setIsLiked and then setLikedSum(5).
     */
    private int likedSum;
    /**
     * parentId, beUserId and beUserName are kept independently. Nothing here checks that they
     * refer to the same comment or user.
     */
    private long parentId;
    private long beUserId;
    private String beUserName;
    /**
     * bestAnswer is an int that defaults to 0. It exists only on the first-level comment, not on
     * DataListBean.
     */
    private int bestAnswer;
    /**
     * Null when the source has no replies. In that case getRepliedList().getDataList() throws a
     * NullPointerException.
     */
    private RepliedListBean repliedList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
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

    public int getCommentUserType() {
        return commentUserType;
    }

    public void setCommentUserType(int commentUserType) {
        this.commentUserType = commentUserType;
    }

    public String getCommentUserTypeImage() {
        return commentUserTypeImage;
    }

    public void setCommentUserTypeImage(String commentUserTypeImage) {
        this.commentUserTypeImage = commentUserTypeImage;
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

    public int getIsLiked() {
        return isLiked;
    }

    /**
     * Only stores the flag and leaves likedSum unchanged.
     */
    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getLikedSum() {
        return likedSum;
    }

    /**
     * No lower bound is enforced, so decrementing past 0 stores a negative count.
     */
    public void setLikedSum(int likedSum) {
        this.likedSum = likedSum;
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

    public int getBestAnswer() {
        return bestAnswer;
    }

    public void setBestAnswer(int bestAnswer) {
        this.bestAnswer = bestAnswer;
    }

    public RepliedListBean getRepliedList() {
        return repliedList;
    }

    /**
     * Stores the reference, so later changes to that object or to its list appear on this comment.
     */
    public void setRepliedList(RepliedListBean repliedList) {
        this.repliedList = repliedList;
    }

    /**
     * The holder of the reply list. It is Serializable so that it can be written along with its
     * parent comment.
     */
    public static class RepliedListBean implements Serializable {
        private List<DataListBean> dataList;

        /**
         * Returns the live list, not a copy, so adding or removing entries through it changes this
         * comment's replies. The result may be null.
         */
        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * One reply under a comment, carrying the same author, time, text, like and target fields
         * as the comment itself.
         */
        public static class DataListBean implements Serializable {
            private long id;
            private long articleId;
            private long commentUserId;
            private String commentUserName;
            private String commentUserImage;
            private int commentUserType;
            private String commentUserTypeImage;
            private long createTime;
            private long updateTime;
            private String replyContext;
            /**
             * As on the parent comment, isLiked and likedSum change separately through their own
             * setters.
             */
            private int isLiked;
            private int likedSum;
            /**
             * parentId links the reply to its comment by id only. Nothing here checks it against
             * the id of the enclosing comment.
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

            public long getArticleId() {
                return articleId;
            }

            public void setArticleId(long articleId) {
                this.articleId = articleId;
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

            public int getCommentUserType() {
                return commentUserType;
            }

            public void setCommentUserType(int commentUserType) {
                this.commentUserType = commentUserType;
            }

            public String getCommentUserTypeImage() {
                return commentUserTypeImage;
            }

            public void setCommentUserTypeImage(String commentUserTypeImage) {
                this.commentUserTypeImage = commentUserTypeImage;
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

            public int getIsLiked() {
                return isLiked;
            }

            public void setIsLiked(int isLiked) {
                this.isLiked = isLiked;
            }

            public int getLikedSum() {
                return likedSum;
            }

            public void setLikedSum(int likedSum) {
                this.likedSum = likedSum;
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

    }

}
