/*
 * A mutable Serializable pair of an image address and a text, each with a plain getter and setter.
 * Both are null until set.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

/**
 * One item of the one-key diagnosis: its picture and its text.
 */
public class DiagnosticAnalysisData implements Serializable {
    private String imgUrl;
    private String content;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
