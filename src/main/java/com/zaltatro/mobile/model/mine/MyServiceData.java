/*
 * A mutable row record for a list screen. It is not Serializable, and it holds a callback in
 * itemClick. The ItemClick interface lets each row carry its own action, which receives a Context
 * when it runs.
 */
package com.zaltatro.mobile.model.mine;

import android.content.Context;

/**
 * One entry of the personal centre's service list. imageUrl holds either a web address or a
 * drawable resource id written as a decimal string; a non-empty targetUrl is opened as a scheme,
 * otherwise itemClick runs. type picks the row layout (0 number, 1 separator, 2 jump).
 */
public class MyServiceData {
    private long id;
    private int type;
    private String imageUrl;
    private String describe;
    /**
     * serviceType is an int that defaults to 0. No values are defined for it here.
     */
    private int serviceType;
    private String targetUrl;
    /**
     * Null until set. Calling getItemClick().onItemClick(context) without a null check throws when
     * no action was given.
     */
    private ItemClick itemClick;
    private String content;

    public interface ItemClick {
        void onItemClick(Context context);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public ItemClick getItemClick() {
        return itemClick;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
