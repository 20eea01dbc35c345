/*
 * Entry point that starts the SocketServer singleton and ignores its arguments.
 */
package com.zaltatro.mobile.carlife.socket.lite.server;

final class ServerLauncher {

    public static void start(String[] args) throws InterruptedException {
        SocketServer.getInstance().start();
    }
}
