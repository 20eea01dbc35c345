/*
 * Runs a stand-alone lite-protocol server. It binds SocketLiteConfig's port and gives each
 * accepted connection the same varint-prefixed protobuf codec pair as ConnectionManager, ending in
 * ServerHandler. Unlike the client pipeline it has no IdleStateHandler, so it never sends
 * heartbeats of its own and only answers what the client sends. The boss group accepts connections
 * and the worker group serves them; both live for a single start() call.
 */
package com.zaltatro.mobile.carlife.socket.lite.server;

import com.zaltatro.mobile.carlife.socket.lite.SocketLiteConfig;
import com.zaltatro.mobile.carlife.socket.lite.model.ParseMessageServerProtobuf;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * The test server of the lite link: listens on SocketLiteConfig's port with the client's framing
 * and answers with ServerHandler. start() blocks until the server channel closes.
 */
final class SocketServer {

    private SocketServer() {
    }

    /**
     * Package-private, so only code in this package can start the server.
     */
    static SocketServer getInstance() {
        return InstanceHolder.instance;
    }

    void start() throws InterruptedException {
        // One boss thread is enough to accept on a single port; the worker group uses Netty's
        // default thread count.
        EventLoopGroup boss = new NioEventLoopGroup(1);
        EventLoopGroup worker = new NioEventLoopGroup();
        try {
            ServerBootstrap bootstrap = new ServerBootstrap()
                    .group(boss, worker)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // Same order as the client: inbound splits frames by varint length and
                            // then decodes, and outbound encodes and then prefixes the length, so
                            // both ends agree on the framing.
                            ch.pipeline().addLast(new ProtobufVarint32FrameDecoder());
                            ch.pipeline().addLast(new ProtobufDecoder(ParseMessageServerProtobuf.ContentLiteMessage.getDefaultInstance()));
                            ch.pipeline().addLast(new ProtobufVarint32LengthFieldPrepender());
                            ch.pipeline().addLast(new ProtobufEncoder());
                            // A new ServerHandler for each connection, so no handler instance is
                            // shared between clients.
                            ch.pipeline().addLast(new ServerHandler());
                        }
                    });
            // sync() rethrows a bind failure, such as a port already in use, and the finally block
            // still shuts both groups down.
            ChannelFuture future = bootstrap.bind(SocketLiteConfig.getInstance().getPort()).sync();
            // Blocks the calling thread until the server channel closes; nothing in this class
            // closes it.
            future.channel().closeFuture().sync();
        } finally {
            // Worker first, then boss; both shut down whether start() ends normally, by interrupt
            // or on a bind error.
            worker.shutdownGracefully();
            boss.shutdownGracefully();
        }
    }

    private static final class InstanceHolder {
        private static final SocketServer instance = new SocketServer();
    }
}
