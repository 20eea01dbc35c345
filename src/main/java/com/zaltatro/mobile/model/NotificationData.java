/*
 * Holds one notification's title, text, url and type codes, plus bookkeeping: the productLine,
 * taskId, the out flag and notificationId. Every field has a getter and setter, and unset fields
 * stay null, 0 or false. Being Serializable, it can travel as an Intent extra.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

/**
 * 推送或长连接收到的通知
 */
public class NotificationData implements Serializable {

    private String title;
    private String text;
    private String productLine;
    private String url;
    private int type;
    private int messageCenterFlag;
    private String taskId;
    /**
     * The boolean's getter follows the isX bean convention, isOut.
     */
    private boolean out;
    private int notificationId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getProductLine() {
        return productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageCenterFlag() {
        return messageCenterFlag;
    }

    public void setMessageCenterFlag(int messageCenterFlag) {
        this.messageCenterFlag = messageCenterFlag;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
