/*
 * Response wrapper extending BaseData2 whose result is one ArticleDetail: the full article view
 * with text, counters, share and link URLs, author id and reward information. ArticleDetail
 * accessors read and write fields directly. Some flags have two accessor pairs touching the same
 * field, so a write through either pair is seen by both.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class ArticleDetailResult extends BaseData2 {

    private ArticleDetail result;
    public ArticleDetail getResult() {
        return result;
    }

    public void setResult(ArticleDetail result) {
        this.result = result;
    }

    public static class ArticleDetail{

        private long articleId;
        private String articleTitle;
        private int articleType;
        private int commentNum;
        private String content;
        private int solutionState;
        /**
         * isLiked is read by isLiked and written by setLiked.
         */
        private boolean isLiked;
        /**
         * Reachable through isPopular/setPopular and through isIsPopular/setIsPopular; both pairs
         * share this one field.
         */
        private boolean isPopular;
        /**
         * A String rather than a number, and stored separately from rwardUserList, so it is not
         * derived from that list's size.
         */
        private String rwardUserCount;
        private int likedNum;
        private long posterTime;
        /**
         * shareUrl and url are separate strings; neither is built from the other or from
         * articleId.
         */
        private String shareUrl;
        private String text;


        private String url;
        /**
         * Accessed by isDisplayReward and setDisplayReward; false until set.
         */
        private boolean isDisplayReward;

        public int getSolutionState() {
            return solutionState;
        }

        public void setSolutionState(int solutionState) {
            this.solutionState = solutionState;
        }

        public boolean isPopular() {
            return isPopular;
        }

        public void setPopular(boolean popular) {
            isPopular = popular;
        }

        public boolean isLiked() {
            return isLiked;
        }

        public void setLiked(boolean liked) {
            isLiked = liked;
        }


        private long userId;
        /**
         * List of RewardData entries; null until set, and stored as the caller's reference.
         */
        private List<RewardData> rwardUserList;

        public long getArticleId() {
            return articleId;
        }

        /**
         * Takes an int, which Java widens into the long field; getArticleId returns the long.
         */
        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public int getArticleType() {
            return articleType;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }



        /**
         * Returns the same field as isPopular, so the two getters always agree.
         */
        public boolean isIsPopular() {
            return isPopular;
        }

        public void setIsPopular(boolean isPopular) {
            this.isPopular = isPopular;
        }

        public int getLikedNum() {
            return likedNum;
        }

        public void setLikedNum(int likedNum) {
            this.likedNum = likedNum;
        }

        public long getPosterTime() {
            return posterTime;
        }

        public void setPosterTime(long posterTime) {
            this.posterTime = posterTime;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Takes an int that widens into the long userId; getUserId returns the long.
         */
        public void setUserId(int userId) {
            this.userId = userId;
        }

        public List<RewardData> getRwardUserList() {
            return rwardUserList;
        }

        public void setRwardUserList(List<RewardData> rwardUserList) {
            this.rwardUserList = rwardUserList;
        }

        public String getRwardUserCount() {
            return rwardUserCount;
        }

        public void setRwardUserCount(String rwardUserCount) {
            this.rwardUserCount = rwardUserCount;
        }

        public boolean isDisplayReward() {
            return isDisplayReward;
        }

        public void setDisplayReward(boolean displayReward) {
            isDisplayReward = displayReward;
        }
    }
}
