package com.zaltatro.mobile.carlife.model.event;

/**
 * 围栏列表刷新
 */
public class FenceListRefresh {
}
