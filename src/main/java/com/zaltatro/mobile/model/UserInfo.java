/*
 * A mutable profile record in which every field has a plain getter and setter with no checks, so
 * any value, null included, is stored exactly as given. Numeric fields default to 0 and reference
 * fields to null until they are set. Java serialization of an instance also serializes the nested
 * AdditionalOne and every tagList entry, so those element types must be Serializable as well for
 * the whole object to be written.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息（登录结果与 /carlife/user/userInfo 返回），以 JSON 存于 UserSettings
 */
public class UserInfo implements Serializable {

    private String userId;
    private String userName;
    private String displayName;
    private String realName;
    private String phone;
    private String email;
    private String headImgurl;
    /**
     * clearHeadImgUrl and headImgurl are kept separately, and setting one never changes the other.
     */
    private String clearHeadImgUrl;
    /**
     * sex, userType, perfectFlag and locationMode are ints that read 0 when no value was set. No
     * meaning is given to their values in this class.
     */
    private int sex;
    /**
     * age is kept as a String rather than a number, so any comparison or arithmetic needs parsing
     * by the caller.
     */
    private String age;
    private String birthday;
    private String address;
    private String department;
    private int userType;
    private int perfectFlag;
    private int locationMode;
    private String cityName;
    private String adCode;
    /**
     * The tagList reference is stored and returned as it is, with no copy made.
     */
    private List<TagUnit> tagList;
    /**
     * Null until set. It holds the two address strings in a separate nested object.
     */
    private AdditionalOne additionalOne;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public String getClearHeadImgUrl() {
        return clearHeadImgUrl;
    }

    public void setClearHeadImgUrl(String clearHeadImgUrl) {
        this.clearHeadImgUrl = clearHeadImgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getPerfectFlag() {
        return perfectFlag;
    }

    public void setPerfectFlag(int perfectFlag) {
        this.perfectFlag = perfectFlag;
    }

    public int getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this object's list.
     * The result is null when no list was set.
     */
    public List<TagUnit> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagUnit> tagList) {
        this.tagList = tagList;
    }

    public AdditionalOne getAdditionalOne() {
        return additionalOne;
    }

    /**
     * Stores the reference, so later changes to the passed object show through getAdditionalOne.
     */
    public void setAdditionalOne(AdditionalOne additionalOne) {
        this.additionalOne = additionalOne;
    }

    /**
     * 常用地址：家和公司（地点 JSON）
     */
    public static class AdditionalOne implements Serializable {

        /**
         * Both addresses are plain strings. No parsing or checking happens here, and whatever text
         * was stored is returned unchanged.
         */
        private String homeAddress;
        private String companyAddress;

        public String getHomeAddress() {
            return homeAddress;
        }

        public void setHomeAddress(String homeAddress) {
            this.homeAddress = homeAddress;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

    }
}
