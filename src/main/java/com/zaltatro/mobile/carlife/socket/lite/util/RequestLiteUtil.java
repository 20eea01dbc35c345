/*
 * Builds protobuf ContentLiteMessage envelopes and writes them to a Netty channel. Each envelope
 * wraps an inner payload, either a ping request or a push message, serialized into its body, and
 * the envelope type tells the receiver how to parse it. sendPing writes to a channel the caller
 * passes in, while sendDownloadAck uses the channel held by ConnectionManager. Both skip the write
 * when the channel is null.
 */
package com.zaltatro.mobile.carlife.socket.lite.util;

import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteMessageType;
import com.zaltatro.mobile.carlife.socket.lite.client.ConnectionManager;
import com.zaltatro.mobile.carlife.socket.lite.model.ParseMessageServerProtobuf;

import io.netty.channel.Channel;

import java.util.concurrent.atomic.AtomicInteger;

public final class RequestLiteUtil {

    private static final String TAG = "RequestLiteUtil";


    private RequestLiteUtil() {
    }

    /**
     * Only checks for null, not whether the channel is open or active, and it logs the result on
     * every call.
     */
    public static boolean isChannelValid(Channel channel) {
        NetworkUtil.log(
                channel == null ? "checkNotNull(channel), channel is null." : "checkNotNull(channel), channel is not null.");
        return (channel != null);
    }

    public static void sendPing(Channel channel) {
        if (isChannelValid(channel)) {
            Object ping = MessageBuilder.buildPing();
            channel.writeAndFlush(ping);
        }
    }

    /**
     * Sends an acknowledgement typed DOWNLOAD_FILE_ACK, with the url as its content, over the
     * current shared connection.
     */
    public static void sendDownloadAck(String url) {
        Channel channel = ConnectionManager.getInstance().getChannel();
        if (isChannelValid(channel)) {
            Object ping = MessageBuilder.buildDownloadAck(url);
            channel.writeAndFlush(ping);
            SimpleLog.info(TAG, "send download ack:" + url);
        }
    }

    /**
     * Builds the protobuf messages sent over the lite socket.
     */
    public static final class MessageBuilder {
        /**
         * Shared by every caller and thread, so concurrent pings get distinct ids (0, then 1, 2
         * and so on). The counter wraps to negative after Integer.MAX_VALUE.
         */
        private static final AtomicInteger sequence = new AtomicInteger(0);

        private MessageBuilder() {

        }

        /**
         * 构造ping消息
         */
        public static Object buildPing() {
            int seqId = sequence.getAndIncrement();
            ParseMessageServerProtobuf.PingLiteRequest pingMsg = ParseMessageServerProtobuf.PingLiteRequest.newBuilder()
                    .setSeqId(seqId).build();
            // The ping request's bytes become the body, and the PING_LITE type tells the receiver
            // which parser to use. Unlike the other builders, this one returns Object.
            return ParseMessageServerProtobuf.ContentLiteMessage.newBuilder()
                    .setType(ParseMessageServerProtobuf.MessageLiteType.PING_LITE).setBody(pingMsg.toByteString())
                    .build();
        }

        /**
         * 下载结果消息
         */
        public static ParseMessageServerProtobuf.ContentLiteMessage buildDownloadAck(String url) {
            // The push type field carries the enum constant's name as a string, so renaming the
            // constant changes what goes on the wire.
            ParseMessageServerProtobuf.PushLiteMessage pushMessage = ParseMessageServerProtobuf.PushLiteMessage.newBuilder()
                    .setType(SocketLiteMessageType.DOWNLOAD_FILE_ACK.name())
                    .setContent(url)
                    .build();
            return ParseMessageServerProtobuf.ContentLiteMessage.newBuilder().setType(ParseMessageServerProtobuf.MessageLiteType.PUSH_LITE_MESSAGE)
                    .setBody(pushMessage.toByteString())
                    .build();
        }

        /**
         * 下载文件到手机
         */
        public static ParseMessageServerProtobuf.ContentLiteMessage buildPushFileToApp(String url) {
            // Same envelope as buildDownloadAck but typed PUSH_FILE_TO_APP; nothing in this class
            // sends it.
            ParseMessageServerProtobuf.PushLiteMessage pushMessage = ParseMessageServerProtobuf.PushLiteMessage.newBuilder()
                    .setType(SocketLiteMessageType.PUSH_FILE_TO_APP.name())
                    .setContent(url)
                    .build();
            return ParseMessageServerProtobuf.ContentLiteMessage.newBuilder().setType(ParseMessageServerProtobuf.MessageLiteType.PUSH_LITE_MESSAGE)
                    .setBody(pushMessage.toByteString())
                    .build();
        }

    }
}
