/*
 * Constants for the lite socket: retry and ping-failure limits of 10, a starting retry count of 0,
 * and a log prefix.
 */
package com.zaltatro.mobile.carlife.socket.lite.util;

/**
 * 平台配置
 */
 
public class LiteConfig {
	/*日志类内容用于区分不同端内容*/
	String logPrefix = "com.mitador.socket.lite--->";

    public final static int MAX_RETRY_TIMES = 10; // retryCount
    public final static int MAX_PING_FAILURES = 10; // failureRetries
    public final static int INITIAL_RETRY_COUNT = 0; // initialize retry counter


}
