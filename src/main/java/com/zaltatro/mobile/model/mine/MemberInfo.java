/*
 * Holds display data for a member's status: type, description, font and colour settings, a
 * background, an image and a target URL, all strings, each with a plain getter and setter.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

/**
 * Serializable with only String fields, so standard Java serialization can write it; no value is
 * checked or defaulted, so any unset field reads back as null.
 */
public class MemberInfo implements Serializable {

    private String memberType;
    private String memberDescribe;
    private String memberTypeface;
    private String memberTypefaceColor;
    private String memberJumpUrl;
    /**
     * The field is spelled TypeFaceleft, unlike memberTypeface above, and its accessor names copy
     * that spelling, so renaming one without the others breaks its callers.
     */
    private String memberTypeFaceleftColor;
    private String memberBackgroundColor;
    private String memberImage;

    public String getMemberDescribe() {
        return memberDescribe;
    }

    public void setMemberDescribe(String memberDescribe) {
        this.memberDescribe = memberDescribe;
    }

    public String getMemberJumpUrl() {
        return memberJumpUrl;
    }

    public void setMemberJumpUrl(String memberJumpUrl) {
        this.memberJumpUrl = memberJumpUrl;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    /**
     * Colours are kept as raw strings with no format check; whoever draws with them must parse
     * them and handle malformed text.
     */
    public String getMemberTypefaceColor() {
        return memberTypefaceColor;
    }

    public void setMemberTypefaceColor(String memberTypefaceColor) {
        this.memberTypefaceColor = memberTypefaceColor;
    }

    public String getMemberTypeFaceleftColor() {
        return memberTypeFaceleftColor;
    }

    public void setMemberTypeFaceleftColor(String memberTypeFaceleftColor) {
        this.memberTypeFaceleftColor = memberTypeFaceleftColor;
    }

    public String getMemberImage() {
        return memberImage;
    }

    public void setMemberImage(String memberImage) {
        this.memberImage = memberImage;
    }

    public String getMemberTypeface() {
        return memberTypeface;
    }

    public void setMemberTypeface(String memberTypeface) {
        this.memberTypeface = memberTypeface;
    }

    public String getMemberBackgroundColor() {
        return memberBackgroundColor;
    }

    public void setMemberBackgroundColor(String memberBackgroundColor) {
        this.memberBackgroundColor = memberBackgroundColor;
    }
}
