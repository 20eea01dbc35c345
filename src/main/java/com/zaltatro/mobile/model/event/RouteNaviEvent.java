/*
 * Event holding one integer code.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

/**
 * 路线导航事件
 */
public class RouteNaviEvent implements Serializable {

    //停止导航
    public static final int STOP_NAVI = 0;

    public int code;

    public RouteNaviEvent(int code) {
        this.code = code;
    }

    /**
     * Leaves code at 0, which equals STOP_NAVI.
     */
    public RouteNaviEvent() {
    }
}
