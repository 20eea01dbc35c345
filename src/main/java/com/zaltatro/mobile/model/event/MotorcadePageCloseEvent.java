package com.zaltatro.mobile.model.event;

/**
 * 关闭车队页面事件
 */
public class MotorcadePageCloseEvent {
}
