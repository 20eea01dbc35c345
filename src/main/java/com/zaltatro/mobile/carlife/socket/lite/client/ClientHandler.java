/*
 * Client-side inbound handler that keeps the connection alive and routes server pushes into the
 * app. Netty idle events trigger a ping through RequestLiteUtil. Decoded ContentLiteMessage
 * objects are checked by type: pings are only logged, and push messages are unwrapped and handed
 * to the SocketMessageDispatcher singleton. It is sharable, so it keeps no per-channel fields.
 */
package com.zaltatro.mobile.carlife.socket.lite.client;

import com.zaltatro.mobile.carlife.socket.lite.SocketLiteMessageType;
import com.zaltatro.mobile.carlife.socket.lite.SocketMessageDispatcher;
import com.zaltatro.mobile.carlife.socket.lite.model.ParseMessageServerProtobuf;
import com.zaltatro.mobile.carlife.socket.lite.util.NetworkUtil;
import com.zaltatro.mobile.carlife.socket.lite.util.RequestLiteUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

@ChannelHandler.Sharable
final class ClientHandler extends ChannelInboundHandlerAdapter {

    public ClientHandler() {
        super();
    }

    /**
     * userEventTrigger()方法被调用就说明没有在指定时间内收到channelRead()方法的调用，那么就会发送心跳，归还
     * 策略就在这里
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only idle events are handled here, and any other user event is passed on unchanged so
        // later handlers still receive it.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            // Reader-idle and writer-idle both send the same ping, while ALL_IDLE falls to default
            // and sends nothing.
            switch (event.state()) {
                case READER_IDLE://读超时
                    RequestLiteUtil.sendPing(ctx.channel());//发送心跳包
                    NetworkUtil.log("client send heartbeat reader-idle");
                    break;
                case WRITER_IDLE://写超时
                    RequestLiteUtil.sendPing(ctx.channel());
                    NetworkUtil.log("client send heartbeat write-idle");
                    break;
                default:
                    break;
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        NetworkUtil.log("Client---client receive server---" + msg.toString());
        // Anything that is not a ContentLiteMessage is logged and dropped here.
        if (!(msg instanceof ParseMessageServerProtobuf.ContentLiteMessage)) {
            NetworkUtil.log("msg is null or msg is not CollectServerProtobuf.CollectMessage type---" + msg.toString());
            return;
        }

        ParseMessageServerProtobuf.ContentLiteMessage message = (ParseMessageServerProtobuf.ContentLiteMessage) msg;
        ParseMessageServerProtobuf.MessageLiteType msgType = message.getType();
        // A null type is printed to standard output instead of the log, and handling stops.
        if (null == msgType) {
            System.out.print("com.mitador.socket--->WTF!!!, msgType is null.");
            return;
        } else if (msgType == ParseMessageServerProtobuf.MessageLiteType.PING_LITE) {
            NetworkUtil.log("Client receives server's heartbeat.");
        } else if (msgType == ParseMessageServerProtobuf.MessageLiteType.PUSH_LITE_MESSAGE) {
            // The body holds a serialized PushLiteMessage that is parsed again here. Its string
            // type is mapped to a SocketLiteMessageType by name and dispatched with the content.
            ParseMessageServerProtobuf.PushLiteMessage pushMessage = ParseMessageServerProtobuf.PushLiteMessage.parseFrom(message.getBody());
            SocketMessageDispatcher.getInstance().dispatchMessage(SocketLiteMessageType.fromName(pushMessage.getType()), pushMessage.getContent());
        }

        //must release the original received buffer
        ReferenceCountUtil.release(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Closing the channel fires channelInactive down the pipeline.
        cause.printStackTrace();
        ctx.close();
    }
}
