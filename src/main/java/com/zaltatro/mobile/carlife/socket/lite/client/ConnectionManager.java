/*
 * Keeps a single Netty client channel to the car unit and drives its life cycle. connect() opens
 * it; a failed connect or a dropped channel leads to reconnect(), which schedules another
 * doConnect on the same event loop; disconnect() stops everything. The closed and reconnecting
 * flags gate that loop, so at most one retry is pending and none starts after disconnect(). State
 * changes reach the one SocketStateListener as connected, reconnected true or false, and
 * disconnected. connect() must come first, since it clears closed and creates the event loop group
 * that reconnect() needs.
 */
package com.zaltatro.mobile.carlife.socket.lite.client;

import com.mitador.socket.SocketStateListener;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteConfig;
import com.zaltatro.mobile.carlife.socket.lite.model.ParseMessageServerProtobuf;
import com.zaltatro.mobile.carlife.socket.lite.util.NetworkUtil;
import com.zaltatro.mobile.carlife.socket.lite.util.RequestLiteUtil;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Holds the one lite connection to the car unit at SocketLiteConfig's address: frames are
 * varint-length-prefixed ContentLiteMessages; a read or write idle of HEARTBEAT_SECONDS sends a ping
 * (ClientHandler). When the channel drops, it connects again after RECONNECT_DELAY_SECONDS unless
 * disconnect() was called.
 */
public final class ConnectionManager {

    /**
     * Used for both the reader and writer idle times; the all-idle time is 0, which turns that
     * check off.
     */
    private static final int HEARTBEAT_SECONDS = 30;
    /**
     * A fixed delay with no backoff: a unit that stays unreachable is retried every 5 seconds
     * until disconnect().
     */
    private static final int RECONNECT_DELAY_SECONDS = 5;

    /**
     * One thread that serves both the channel's I/O and the retry timer. connect() creates it
     * lazily and disconnect() shuts it down and nulls it; while it is null, no connect or retry
     * runs.
     */
    private EventLoopGroup group;
    /**
     * Set only when a connect succeeds, and cleared by reconnect() and disconnect(); volatile so
     * that callers of getChannel() on other threads see the latest value.
     */
    private volatile Channel channel;
    private volatile SocketStateListener stateListener;
    /**
     * Starts true, so nothing reconnects before the first connect(); disconnect() sets it back to
     * true.
     */
    private volatile boolean closed = true;
    /**
     * True from scheduling a retry until that retry's connect completes, so repeated failures or
     * inactive events queue only one retry.
     */
    private volatile boolean reconnecting;

    private ConnectionManager() {
    }

    /**
     * Holder idiom: class initialization builds the instance on the first call, safely across
     * threads.
     */
    public static ConnectionManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setStateListener(SocketStateListener listener) {
        this.stateListener = listener;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Does nothing while a channel is open.
     */
    public synchronized void connect() {
        // Tests isActive as well as null, so a leftover channel that has already closed does not
        // block a new connect.
        if (channel != null && channel.isActive()) {
            return;
        }
        // A previous disconnect() left this true; clearing it lets doConnect and later reconnect()
        // calls proceed.
        closed = false;
        if (group == null) {
            // A group shut down by disconnect() was nulled, so a fresh single-thread group is made
            // here.
            group = new NioEventLoopGroup(1);
        }
        // false marks a first connect, so success reports onConnected rather than onReconnected.
        doConnect(false);
    }

    private synchronized void doConnect(final boolean reconnect) {
        // A retry that was scheduled before disconnect() arrives here after closed was set or the
        // group dropped, and stops.
        if (closed || group == null) {
            return;
        }
        final SocketLiteConfig config = SocketLiteConfig.getInstance();
        // A new Bootstrap for each attempt. TCP_NODELAY sends small frames at once, and after
        // 10000 ms an unanswered connect fails into the same listener as any other error.
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Order matters: idle detection comes first, and inbound bytes are split
                        // by varint length and then decoded as ContentLiteMessage. Outbound
                        // messages are encoded and then length-prefixed, because Netty runs
                        // outbound handlers from the tail backwards.
                        ch.pipeline().addLast(new IdleStateHandler(HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, 0, TimeUnit.SECONDS));
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder());
                        ch.pipeline().addLast(new ProtobufDecoder(ParseMessageServerProtobuf.ContentLiteMessage.getDefaultInstance()));
                        ch.pipeline().addLast(new ProtobufVarint32LengthFieldPrepender());
                        ch.pipeline().addLast(new ProtobufEncoder());
                        // Adds a new ConnectionHandler and its ClientHandler at the end for each
                        // channel, so they receive decoded messages.
                        ch.pipeline().addLast(new ConnectionHandler().getHandlers());
                    }
                });
        NetworkUtil.log("connect " + config.getHost() + ":" + config.getPort());
        // The listener runs on the event loop thread once the attempt ends, whether it succeeded,
        // failed or timed out.
        bootstrap.connect(config.getHost(), config.getPort()).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // Cleared first, so that the reconnect() call below can schedule the next retry.
                reconnecting = false;
                // Read once into a local, so a concurrent setStateListener cannot swap it between
                // the null check and the call.
                SocketStateListener listener = stateListener;
                if (future.isSuccess()) {
                    // Only a successful attempt publishes a channel for getChannel() and
                    // handshake().
                    channel = future.channel();
                    if (listener != null) {
                        if (reconnect) {
                            listener.onReconnected(true);
                        } else {
                            listener.onConnected();
                        }
                    }
                } else {
                    NetworkUtil.log("connect failed: " + future.cause());
                    // Only a retry reports onReconnected(false); a failed first connect reports
                    // nothing here and then reaches onDisconnected through reconnect().
                    if (reconnect && listener != null) {
                        listener.onReconnected(false);
                    }
                    // Every failure schedules another attempt, so the unit is tried every 5
                    // seconds until it answers or disconnect() is called.
                    reconnect();
                }
            }
        });
    }

    /**
     * Connects again after a delay; called when the channel goes inactive or a connect fails.
     */
    public synchronized void reconnect() {
        // Dropped before the guard, so even a skipped retry leaves no stale channel behind.
        channel = null;
        // Returns early after disconnect(), before the first connect(), or while a retry is
        // already pending.
        if (closed || reconnecting || group == null) {
            return;
        }
        // Set before scheduling, so a second failure or inactive event within the 5 seconds is
        // ignored.
        reconnecting = true;
        SocketStateListener listener = stateListener;
        if (listener != null) {
            listener.onDisconnected();
        }
        // Runs on the same single-thread group; if disconnect() comes during the delay,
        // doConnect's closed check stops the retry.
        group.schedule(new Runnable() {
            @Override
            public void run() {
                doConnect(true);
            }
        }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Closes the channel and stops reconnecting.
     */
    public synchronized void disconnect() {
        // Set first, so the inactive event that the close below causes cannot schedule a retry.
        closed = true;
        Channel ch = channel;
        // Cleared before closing, so getChannel() stops returning the channel at once.
        channel = null;
        if (ch != null) {
            ch.close();
        }
        if (group != null) {
            // A quiet period of 0 and a timeout of 1 second stop the loop quickly; nulling the
            // group makes the next connect() build a new one.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            group = null;
        }
    }

    /**
     * Opens the conversation on a new channel: the unit answers a first ping, which tells both
     * sides the link is up.
     */
    public void handshake() {
        // Uses channel as it stands, so call it only after a connect has succeeded; before that,
        // and after a drop, the field is null.
        RequestLiteUtil.sendPing(channel);
    }

    /**
     * The pipeline's own handlers: the connection handling of AbstractConnectionHandler and the
     * message handling of ClientHandler.
     */
    private static final class ConnectionHandler extends AbstractConnectionHandler {
        @Override
        public ChannelHandler[] getHandlers() {
            // this comes first, so the connection handling sees each inbound event before
            // ClientHandler does.
            return new ChannelHandler[]{this, new ClientHandler()};
        }
    }

    private static final class InstanceHolder {
        private static final ConnectionManager instance = new ConnectionManager();
    }
}
