/*
 * Holds a user's profile: images, name, sign, location, vehicle and car text, a user type code,
 * follow, fan and like counts, several yes or no flags, a channel and a text colour, each with a
 * plain getter and setter.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

/**
 * Serializable with only strings, ints and booleans, so standard Java serialization can write it;
 * no setter checks its value, so counts may be negative and strings null.
 */
public class UserInfos implements Serializable {

    private String headImage;
    private String userName;
    private String memberSign;
    private String userTypeImage;
    private String userMemberImage;
    private String geographyPosition;
    /**
     * An int code whose values are not defined here; it reads 0 when unset.
     */
    private int userType;
    private String vehicleType;
    /**
     * These counts are ints defaulting to 0; concernNumber, fansOfNumber and likedNum are
     * independent, and no total is derived from them.
     */
    private int concernNumber;
    private int fansOfNumber;
    private int likedNum;
    /**
     * Each boolean field keeps the is prefix while its accessors drop it, so isMember() and
     * setMember(boolean) name the bean property member; a tool mapping by field name sees
     * isMember, one using accessors sees member. All five flags default to false.
     */
    private boolean isAuthentication;
    private boolean isMember;
    /**
     * Its accessors are isMOGU and setMOGU, and because the first two letters are upper case the
     * bean property name stays MOGU rather than being lower-cased.
     */
    private boolean isMOGU;
    private boolean isBinding;
    private boolean isSupport;
    private String channel;

    private String userBackgroundImage;
    /**
     * Colour kept as a raw string; whoever uses it must parse it and handle bad text.
     */
    private String userTypefaceColor;
    private String carInfo;


    public boolean isAuthentication() {
        return isAuthentication;
    }

    public void setAuthentication(boolean authentication) {
        isAuthentication = authentication;
    }

    public int getFansOfNumber() {
        return fansOfNumber;
    }

    public void setFansOfNumber(int fansOfNumber) {
        this.fansOfNumber = fansOfNumber;
    }

    public String getGeographyPosition() {
        return geographyPosition;
    }

    public void setGeographyPosition(String geographyPosition) {
        this.geographyPosition = geographyPosition;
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

    public String getMemberSign() {
        return memberSign;
    }

    public void setMemberSign(String memberSign) {
        this.memberSign = memberSign;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeImage() {
        return userTypeImage;
    }

    public void setUserTypeImage(String userTypeImage) {
        this.userTypeImage = userTypeImage;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public boolean isMOGU() {
        return isMOGU;
    }

    public void setMOGU(boolean MOGU) {
        isMOGU = MOGU;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public String getUserBackgroundImage() {
        return userBackgroundImage;
    }

    public void setUserBackgroundImage(String userBackgroundImage) {
        this.userBackgroundImage = userBackgroundImage;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserTypefaceColor() {
        return userTypefaceColor;
    }

    public void setUserTypefaceColor(String userTypefaceColor) {
        this.userTypefaceColor = userTypefaceColor;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getUserMemberImage() {
        return userMemberImage;
    }

    public void setUserMemberImage(String userMemberImage) {
        this.userMemberImage = userMemberImage;
    }
}
