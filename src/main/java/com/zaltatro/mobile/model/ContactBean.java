/*
 * Holds a phone contact's name and number with two pinyin forms of the name, which serve as the
 * keys for sorting and grouping. The sorting itself is not done in this class.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

/**
 * 通讯录联系人（按拼音首字母排序）
 */
public class ContactBean implements Serializable {

    private String contactName;
    private String phone;
    private String pinYin;
    private String firstPinYin;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }
}
