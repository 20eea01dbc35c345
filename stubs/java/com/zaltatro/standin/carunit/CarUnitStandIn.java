// Stand-in for the car unit (dash cam) that the app reaches over the unit's Wi-Fi hotspot: its HTTP
// file server (GET /getAllFilePath lists the media files, GET /<path> serves one) and its LAN
// "socket lite" link (varint-framed ParseMessageServerProtobuf messages: ping answered with ping,
// PUSH_FILE_TO_APP pushed by pushFile, DOWNLOAD_FILE_ACK recorded). It serves the files of the folder
// it is given. Runs on this machine only; point the app at it with the FileUrlBuilder settings.
package com.zaltatro.standin.carunit;

import com.google.gson.Gson;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteMessageType;
import com.zaltatro.mobile.carlife.socket.lite.model.ParseMessageServerProtobuf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

public final class CarUnitStandIn {

    private final File folder;
    private final Gson gson = new Gson();
    private final List<Channel> channels = new CopyOnWriteArrayList<>();
    /** Contents of the DOWNLOAD_FILE_ACK messages received, in order. */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    private ServerSocket fileServer;
    private EventLoopGroup group;
    private Channel liteServer;

    public CarUnitStandIn(File folder) {
        this.folder = folder;
    }

    /** Starts the file server on filePort and the lite link on litePort, both on the loopback. */
    public void start(int filePort, int litePort) throws IOException, InterruptedException {
        // Binds to the loopback address only, so only apps on this machine reach it, whereas a
        // real car unit is a separate device reached over its network.
        fileServer = new ServerSocket(filePort, 16, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "car-unit-files");
        t.setDaemon(true);
        t.start();
        group = new NioEventLoopGroup(1);
        liteServer = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(ParseMessageServerProtobuf.ContentLiteMessage.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), new LiteHandler());
                    }
                }).bind(InetAddress.getLoopbackAddress(), litePort).sync().channel();
    }

    public int getFilePort() {
        return fileServer.getLocalPort();
    }

    public void stop() {
        try {
            fileServer.close();
        } catch (IOException ignored) {
        }
        if (liteServer != null) {
            liteServer.close();
        }
        if (group != null) {
            group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    /** The number of app connections on the lite link. */
    public int connections() {
        return channels.size();
    }

    /** Tells every connected app that the file at path (relative to the folder) is ready. */
    public void pushFile(String path) {
        Map<String, Object> file = new HashMap<>();
        file.put("url", path);
        file.put("size", new File(folder, path).length());
        ParseMessageServerProtobuf.PushLiteMessage push = ParseMessageServerProtobuf.PushLiteMessage.newBuilder()
                .setType(SocketLiteMessageType.PUSH_FILE_TO_APP.name()).setContent(gson.toJson(file)).build();
        ParseMessageServerProtobuf.ContentLiteMessage msg = ParseMessageServerProtobuf.ContentLiteMessage.newBuilder()
                .setType(ParseMessageServerProtobuf.MessageLiteType.PUSH_LITE_MESSAGE).setBody(push.toByteString()).build();
        for (Channel ch : channels) {
            ch.writeAndFlush(msg);
        }
    }

    private final class LiteHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            channels.add(ctx.channel());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            channels.remove(ctx.channel());
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            ParseMessageServerProtobuf.ContentLiteMessage message = (ParseMessageServerProtobuf.ContentLiteMessage) msg;
            if (message.getType() == ParseMessageServerProtobuf.MessageLiteType.PING_LITE) {
                ctx.writeAndFlush(message);
            } else if (message.getType() == ParseMessageServerProtobuf.MessageLiteType.PUSH_LITE_MESSAGE) {
                ParseMessageServerProtobuf.PushLiteMessage push = ParseMessageServerProtobuf.PushLiteMessage.parseFrom(message.getBody());
                if (SocketLiteMessageType.DOWNLOAD_FILE_ACK.name().equals(push.getType())) {
                    acks.add(push.getContent());
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private void acceptLoop() {
        while (!fileServer.isClosed()) {
            try (Socket s = fileServer.accept()) {
                serve(s);
            } catch (IOException ignored) {
            }
        }
    }

    /** One HTTP/1.0-style exchange per connection. */
    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        String[] line = head.toString().split("\r\n", 2)[0].split(" ");
        OutputStream out = s.getOutputStream();
        if (line.length < 2 || !"GET".equals(line[0])) {
            reply(out, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = java.net.URLDecoder.decode(line[1].split("\\?", 2)[0], "UTF-8");
        if ("/getAllFilePath".equals(path)) {
            reply(out, 200, "application/json", listing().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File f = new File(folder, path);
        if (path.contains("..") || !f.isFile()) {
            reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + f.length()
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        try (FileInputStream fin = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = fin.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.flush();
    }

    /**
     * The media files of the folder, as WifiFileData: {code, errno, data: {videos: [...], images:
     * [...]}}; pictures (.jpg, .jpeg, .png) are images, every other file a video.
     */
    private String listing() {
        List<Map<String, Object>> videos = new ArrayList<>();
        List<Map<String, Object>> images = new ArrayList<>();
        collect(folder, "", videos, images);
        Map<String, Object> data = new HashMap<>();
        data.put("videos", videos);
        data.put("images", images);
        Map<String, Object> root = new HashMap<>();
        root.put("code", 0);
        root.put("errno", 0);
        root.put("data", data);
        return gson.toJson(root);
    }

    private void collect(File dir, String prefix, List<Map<String, Object>> videos, List<Map<String, Object>> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            String path = prefix + "/" + f.getName();
            if (f.isDirectory()) {
                collect(f, path, videos, images);
            } else {
                Map<String, Object> e = new HashMap<>();
                e.put("filePath", path);
                e.put("name", f.getName());
                e.put("size", f.length());
                e.put("date", f.lastModified());
                (f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)") ? images : videos).add(e);
            }
        }
    }

    private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
