package com.zaltatro.mobile.model.event;

/**
 * 位置共享标签事件
 */
public class MapSocialShareTagEvent {
}
