/*
 * Motorcade rename notice carrying the new name.
 */
package com.zaltatro.mobile.socket.model.carteam;

/**
 * "name":"车队名称"
 */
public class UpdateFleetNameMsg extends BaseCarTeamInfo {
    public String name;
}
