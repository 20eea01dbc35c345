/*
 * Serializable record of a chat channel and its team.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    public String channel;
    public String teamId;
    public String teamName;

    /**
     * Calls reset so a default instance holds empty strings, not nulls.
     */
    public ChatInfo(){
        reset();
    }

    /**
     * Stores the arguments as given, nulls included, with no reset.
     */
    public ChatInfo(String channel, String id, String name) {
        this.channel = channel;
        teamId = id;
        teamName = name;
    }

    public void reset() {
        channel = "";
        teamId = "";
        teamName = "";
    }
}
