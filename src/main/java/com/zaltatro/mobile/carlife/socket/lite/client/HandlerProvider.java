/*
 * Contract for supplying the array of Netty handlers for a connection's pipeline.
 */
package com.zaltatro.mobile.carlife.socket.lite.client;

import io.netty.channel.ChannelHandler;

/**
 * 提供连接中的handler(组件化)
 *
 */
interface HandlerProvider {

    ChannelHandler[] getHandlers();
}
