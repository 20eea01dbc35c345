/*
 * Server-side inbound handler that reads decoded ContentLiteMessage objects and logs pings. It
 * answers every push message from a client with the same file notice, built from hard-coded
 * values. Exceptions print a stack trace and close the channel.
 */
package com.zaltatro.mobile.carlife.socket.lite.server;

import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.carlife.socket.lite.model.ParseMessageServerProtobuf;
import com.zaltatro.mobile.carlife.socket.lite.model.SocketFileBean;
import com.zaltatro.mobile.carlife.socket.lite.util.NetworkUtil;
import com.zaltatro.mobile.carlife.socket.lite.util.RequestLiteUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

final class ServerHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Passes every user event on, so the server sends no heartbeats of its own.
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Messages of any other type are ignored without logging.
        if (!(msg instanceof ParseMessageServerProtobuf.ContentLiteMessage)) {
            return;
        }

        ParseMessageServerProtobuf.ContentLiteMessage message = (ParseMessageServerProtobuf.ContentLiteMessage) msg;
        ParseMessageServerProtobuf.MessageLiteType msgType = message.getType();
        // Pings are only logged, and no reply is written back.
        if (msgType == ParseMessageServerProtobuf.MessageLiteType.PING_LITE) {
            NetworkUtil.log("server--->receives ping request");
        } else if (msgType == ParseMessageServerProtobuf.MessageLiteType.PUSH_LITE_MESSAGE) {
            ParseMessageServerProtobuf.PushLiteMessage pushMessage = ParseMessageServerProtobuf.PushLiteMessage.parseFrom(message.getBody());
            NetworkUtil.log("server receives--->type:" + pushMessage.getType() + ",   content:" + pushMessage.getContent());

            // Each push gets the same reply: a SocketFileBean with a fixed size and path, turned
            // into JSON by GsonUtil and wrapped by buildPushFileToApp before writeAndFlush.
            SocketFileBean socketFileBean = new SocketFileBean();
            socketFileBean.setSize(68915755L);
            socketFileBean.setUrl("/Camera/front/Recfront_20181226_140821.mp4");
            ctx.channel().writeAndFlush(RequestLiteUtil.MessageBuilder.buildPushFileToApp(GsonUtil.toJson(socketFileBean)));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        ctx.close();
        NetworkUtil.log("server---> exception occurs");
    }
}
