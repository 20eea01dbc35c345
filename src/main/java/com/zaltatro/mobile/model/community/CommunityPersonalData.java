/*
 * Response wrapper extending BaseData2 for a community user's profile. Its result,
 * CommunityPersonalInfoResult, holds identity, location and vehicle strings, social counters, and
 * attention and self flags. It also holds a nested ShareDetail with share title, content, image
 * and URL strings. Both nested types are Serializable and their accessors read or write fields
 * with no checks. Counters therefore start at 0, flags at false, and strings and shareDetails at
 * null.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class CommunityPersonalData extends BaseData2 {
    private CommunityPersonalInfoResult result;

    public CommunityPersonalInfoResult getResult() {
        return result;
    }

    public void setResult(CommunityPersonalInfoResult result) {
        this.result = result;
    }

    /**
     * Serializable so it can be written along with CommunityPersonalInfoResult; each getter
     * returns its string as set, or null.
     */
    public static class ShareDetail implements Serializable {
        private String shareContent;
        private String shareImage;
        private String shareTitle;
        private String shareUrl;

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public String getShareImage() {
            return shareImage;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }

    public static class CommunityPersonalInfoResult implements Serializable {
        /**
         * Null unless set, so callers check getShareDetails() before reading its strings.
         */
        private ShareDetail shareDetails;

        private String geographyPosition;
        /**
         * vehicleType and userCarType are separate strings; neither is filled from the other.
         */
        private String vehicleType;
        private String userName;
        /**
         * userType is an int and userTypeImage a separate string; nothing here derives the image
         * from the type.
         */
        private int userType;
        private String userTypeImage;
        private String userHeadImage;
        private String userCarType;
        /**
         * Read by isAttention and written by setIsAttention.
         */
        private boolean isAttention;
        /**
         * The five counters below are set independently; none is computed from any list.
         */
        private int fansOfNumber;
        private int publicationNum;
        private int concernNumber;
        private int likedNum;
        private int answerNum;
        /**
         * Read by isOneself and written by setOneself, unlike the setIsAttention naming.
         */
        private boolean isOneself;

        public ShareDetail getShareDetails() {
            return shareDetails;
        }

        public void setShareDetails(ShareDetail shareDetails) {
            this.shareDetails = shareDetails;
        }

        public boolean isOneself() {
            return isOneself;
        }

        public void setOneself(boolean oneself) {
            isOneself = oneself;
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

        public int getPublicationNum() {
            return publicationNum;
        }

        public void setPublicationNum(int publicationNum) {
            this.publicationNum = publicationNum;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }


        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getUserTypeImage() {
            return userTypeImage;
        }

        public void setUserTypeImage(String userTypeImage) {
            this.userTypeImage = userTypeImage;
        }

        public String getUserHeadImage() {
            return userHeadImage;
        }

        public void setUserHeadImage(String userHeadImage) {
            this.userHeadImage = userHeadImage;
        }

        public String getUserCarType() {
            return userCarType;
        }

        public void setUserCarType(String userCarType) {
            this.userCarType = userCarType;
        }

        public boolean isAttention() {
            return isAttention;
        }

        public void setIsAttention(boolean isAttention) {
            this.isAttention = isAttention;
        }

        public int getFansOfNumber() {
            return fansOfNumber;
        }

        public void setFansOfNumber(int fansOfNumber) {
            this.fansOfNumber = fansOfNumber;
        }

        public int getConcernNumber() {
            return concernNumber;
        }

        public void setConcernNumber(int concernNumber) {
            this.concernNumber = concernNumber;
        }

        public int getLikedNum() {
            return likedNum;
        }

        public void setLikedNum(int likedNum) {
            this.likedNum = likedNum;
        }

    }
}
