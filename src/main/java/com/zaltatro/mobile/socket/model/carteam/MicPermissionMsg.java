/*
 * Microphone permission change for a motorcade user, with a permission value and toast text.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * 麦克风权限开关
 */
public class MicPermissionMsg extends BaseCarTeamInfo {
    public int permission;
    public String toast;
}
