package com.zaltatro.mobile.model.event;

import java.io.Serializable;

/**
 * 发布页面
 * 是否更改回调事件
 */
public class PublishContentChangedEvent implements Serializable {

}
