/*
 * Lazily created singleton that also holds string constants for group kinds.
 */
package com.tencent.qcloud.sdk.group;

/**
 * 群组管理
 */

public class GroupInfo {

    public static final String privateGroup = "Private";
    public static final String publicGroup = "Public";
    public static final String chatRoom = "ChatRoom";
    private static GroupInfo instance;
    /**
     * Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized GroupInfo getInstance(){
        if(instance==null){
            instance=new GroupInfo();
        }
        return instance;
    }
}
