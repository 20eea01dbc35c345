package com.zaltatro.mobile.model.event;

import java.io.Serializable;

/**
 * 签到事件
 */
public class SignEvent implements Serializable {
}
