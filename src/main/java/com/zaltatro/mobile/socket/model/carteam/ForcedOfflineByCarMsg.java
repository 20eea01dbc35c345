/*
 * Forced-offline message for a motorcade user, carrying a content string.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 强制下线。
 */
public class ForcedOfflineByCarMsg extends BaseCarTeamInfo {
    public String content;
}
