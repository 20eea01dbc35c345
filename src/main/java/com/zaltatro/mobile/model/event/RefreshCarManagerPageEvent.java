package com.zaltatro.mobile.model.event;

/**
 * 页面事件 -> 刷新车辆管理页面
 */
public class RefreshCarManagerPageEvent {
}
