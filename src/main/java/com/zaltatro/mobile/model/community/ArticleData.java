/*
 * Serializable model of one community article in a list: identity, author, counters, flags,
 * images, labels and an optional reply. Every accessor reads or writes its field directly with no
 * checks, so primitives start at 0 or false and references at null until set. LabelModelData and
 * ArticleImageBean describe each label and each image. The spannable text field is transient and
 * is filled by callers rather than carried through Java serialization.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;
import java.util.List;

public class ArticleData implements Serializable {
    /**
     * articleId and userId are longs, so ids beyond int range are held without loss.
     */
    private long articleId;
    private String articleTitle;
    private int articleType;
    /**
     * commentNum and commentatorNum are separate counters; neither is computed from
     * headCommentatorImage or reply.
     */
    private int commentNum;
    private int commentatorNum;
    private String content;
    private String headImage;
    /**
     * imageNum is stored on its own and is not derived from articleImage.size(), so the two can
     * differ when set independently.
     */
    private int imageNum;
    /**
     * The getter is isLiked and the setter setIsLiked; the same isX/setIsX pairing holds for
     * isMOGU, isPopular, isRecommend and isTop.
     */
    private boolean isLiked;
    private boolean isMOGU;
    private boolean isPopular;
    private boolean isRecommend;
    private boolean isTop;
    /**
     * closeAd breaks that pattern: its accessors are isCloseAd and setCloseAd.
     */
    private boolean closeAd;
    private int likedNum;
    private long posterTime;
    private String userName;
    private List<ArticleImageBean> articleImage;
    private List<String> headCommentatorImage;
    private String userTypeImage;
    private long userId;
    private int solutionState;
    /**
     * Null when no reply was set; callers check it before reading the reply's fields.
     */
    private ArticleListReplyData reply;
    /**
     * richText and content are independent strings; setting one leaves the other unchanged.
     */
    private String richText;
    /**
     * Transient, so Java serialization drops it; after deserializing it is null until
     * setSpannableData is called again.
     */
    private transient CharSequence mSpannableData;
    private String vehicleType;
    private String geographyPosition;
    private List<LabelModelData> labelModel;

    public boolean isCloseAd() {
        return closeAd;
    }

    public void setCloseAd(boolean closeAd) {
        this.closeAd = closeAd;
    }

    public String getGeographyPosition() {
        return geographyPosition;
    }

    public void setGeographyPosition(String geographyPosition) {
        this.geographyPosition = geographyPosition;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Accessor pair drops the m prefix of the field it wraps.
     */
    public CharSequence getSpannableData() {
        return mSpannableData;
    }

    public void setSpannableData(CharSequence mSpannableData) {
        this.mSpannableData = mSpannableData;
    }

    public List<LabelModelData> getLabelModel() {
        return labelModel;
    }

    public void setLabelModel(List<LabelModelData> labelModel) {
        this.labelModel = labelModel;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public ArticleListReplyData getReply() {
        return reply;
    }

    public void setReply(ArticleListReplyData reply) {
        this.reply = reply;
    }


    public int getSolutionState() {
        return solutionState;
    }

    public void setSolutionState(int solutionState) {
        this.solutionState = solutionState;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    public String getUserTypeImage() {
        return userTypeImage;
    }

    public void setUserTypeImage(String userTypeImage) {
        this.userTypeImage = userTypeImage;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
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

    public int getCommentatorNum() {
        return commentatorNum;
    }

    public void setCommentatorNum(int commentatorNum) {
        this.commentatorNum = commentatorNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isMOGU() {
        return isMOGU;
    }

    public void setIsMOGU(boolean isMOGU) {
        this.isMOGU = isMOGU;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setIsPopular(boolean isPopular) {
        this.isPopular = isPopular;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<ArticleImageBean> getArticleImage() {
        return articleImage;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getArticleImage.
     */
    public void setArticleImage(List<ArticleImageBean> articleImage) {
        this.articleImage = articleImage;
    }

    /**
     * Returns the stored List<String> typed as List<?>, so callers read elements as Object and
     * cast them to String.
     */
    public List<?> getHeadCommentatorImage() {
        return headCommentatorImage;
    }

    public void setHeadCommentatorImage(List<String> headCommentatorImage) {
        this.headCommentatorImage = headCommentatorImage;
    }

    /**
     * Serializable label attached to an article: a long id, a display name, and a link held in
     * lableLink and reached through getLableLink and setLableLink.
     */
    public static class LabelModelData implements Serializable {
        private String lableLink;
        private String labelName;
        private long labelId;

        public long getLabelId() {
            return labelId;
        }

        public void setLabelId(long labelId) {
            this.labelId = labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getLableLink() {
            return lableLink;
        }

        public void setLableLink(String lableLink) {
            this.lableLink = lableLink;
        }
    }

    /**
     * Serializable image entry with int width and height, a URL and a styleCode string; nothing
     * here checks that width or height is positive.
     */
    public static class ArticleImageBean implements Serializable
    {
        private int imageHeight;
        private String imageUrl;
        private int imageWidth;
        private String styleCode;

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public String getStyleCode() {
            return styleCode;
        }

        public void setStyleCode(String styleCode) {
            this.styleCode = styleCode;
        }
    }

}
