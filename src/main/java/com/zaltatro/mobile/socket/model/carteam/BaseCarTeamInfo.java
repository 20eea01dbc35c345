/*
 * Base for the car-team message models, carrying the user and motorcade identifiers.
 */
package com.zaltatro.mobile.socket.model.carteam;

import java.io.Serializable;

public class BaseCarTeamInfo implements Serializable {
    public String userId;
    public String motorcadeId;
}
