package com.zaltatro.mobile.model.event;

/**
 * 页面事件 -> 刷新个人中心页面
 */
public class RefreshMinePageEvent {
}
