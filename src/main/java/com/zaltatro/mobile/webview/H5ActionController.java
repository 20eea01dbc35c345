package com.zaltatro.mobile.webview;

/**
 * 用于标识那些能够调用Js的类
 */

public interface H5ActionController { }
