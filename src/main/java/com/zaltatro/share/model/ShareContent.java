/*
 * Serializable holder for one piece of shareable content: text, title, description, link, image
 * URL, tag and raw thumbnail bytes. Each setter stores its argument unchanged with no validation,
 * and every field stays null until it is set.
 */
package com.zaltatro.share.model;

import java.io.Serializable;

public class ShareContent implements Serializable {
    private String text;
    private byte[] thumbData;
    private String tag;
    private String imageUrl;
    private String title;
    private String description;
    private String link;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores the caller's array reference itself, so later writes to that array show through
     * getThumbData.
     */
    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
