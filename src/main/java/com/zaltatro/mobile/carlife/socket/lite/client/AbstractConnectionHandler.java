/*
 * Base Netty inbound handler for the client connection that logs activation and, when the channel
 * goes inactive, asks the ConnectionManager singleton to reconnect before passing the event on.
 * Subclasses supply their pipeline handlers through HandlerProvider, and because it is marked
 * sharable it must hold no per-channel state.
 */
package com.zaltatro.mobile.carlife.socket.lite.client;

import com.zaltatro.mobile.carlife.socket.lite.util.NetworkUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 维护连接的handler抽象父类
 *
 */
@ChannelHandler.Sharable
abstract class AbstractConnectionHandler extends ChannelInboundHandlerAdapter implements HandlerProvider {

    protected AbstractConnectionHandler() {
        super();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        NetworkUtil.log("channel is active");
        ctx.fireChannelActive();//触发父类的ChannelActive事件，因此调用ctx.fireChannelActive()更加合适；而如果调用ctx，channel()，fireChannelActive()是直接从头节点开始调用第一个Handler的ChannelActive()事件处理方法，因此定位handler到底触发哪些事件是比较重要的。
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        //把事件传递到下一个handler里面
        NetworkUtil.log("channel is inactive, it depends on client's choice whether to reconnect or not.");
        // Reconnection is requested first, so it starts even if a later handler in the pipeline
        // fails on the inactive event.
        ConnectionManager.getInstance().reconnect();
        ctx.fireChannelInactive();
    }
}
