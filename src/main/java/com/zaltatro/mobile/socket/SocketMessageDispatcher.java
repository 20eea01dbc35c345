/*
 * Keeps the push socket connected and fans its messages out to the app. start fetches a socket
 * address from the server and falls back to the default address when the request fails or returns
 * an invalid host or port. The client then connects only for a logged-in user, and the message
 * callback and a network listener are registered. When the network comes back, the address is
 * fetched again and the client reconnects. Messages move to the UI thread, are parsed from JSON,
 * may be shown as a notification, and go to general listeners and then to typed listeners.
 */
package com.zaltatro.mobile.socket;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.socket.NetworkStateListener;
import com.mitador.socket.SocketCallback;
import com.mitador.socket.SocketClient;
import com.mitador.socket.SocketConfig;
import com.mitador.socket.client.SocketClientManager;
import com.jalnedor.utilslib.ArrayUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.model.NotificationData;
import com.zaltatro.mobile.model.SocketAddressData;
import com.zaltatro.mobile.push.NotificationDispatcher;
import com.zaltatro.mobile.socket.model.PushMessage;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.message.MessageDispatcher;

import java.util.Map;
import java.util.Set;

/**
 * Socket长连接消息发送器.
 */
public class SocketMessageDispatcher {

    private static final String TAG = "SocketMessageDispatcher";

    /**
     * Listeners that receive every dispatched message whatever its type; ArraySet keeps a single
     * entry if the same listener is added twice.
     */
    private final Set<BizMessageListener> messageListeners;
    /**
     * Per-type listener sets, created on the first registration for a type and left in the map,
     * possibly empty, after removals.
     */
    private final Map<BizMessageType, Set<BizMessageListener>> typedMessageListeners;

    /**
     * Kept in a field so stop removes the same instance that connectTo added.
     */
    private final SocketCallback socketCallback;
    /**
     * Acts only when the network becomes available, fetching the address in online mode so that
     * connectToOnline runs and nothing is registered again.
     */
    private final NetworkStateListener networkStateListener;

    private SocketMessageDispatcher() {
        messageListeners = new ArraySet<>();
        typedMessageListeners = new ArrayMap<>();
        socketCallback = (client, message) -> postPushMessage(client, message);

        networkStateListener = new NetworkStateListener() {
            @Override
            public void onStateChanged(boolean avaliable) {
                if(avaliable) {
                    fetchAddressAndConnect(true);
                }
            }
        };
    }

    /**
     * 统一子线程推送消息转换到UI 线程处理
     */
    private void postPushMessage(SocketClient socketClient, final String message) {
        // Moves handling onto the UI thread so parsing, notifications and all listener calls run
        // there; the client argument is not used.
        UiThreadUtils.post(() -> handlePushMessage(message));
    }

    /**
     * 处理消息推送
     */
    private void handlePushMessage(String message) {
        SimpleLog.debug(TAG, "SocketMessageDispatcher push message is " + message);
        PushMessage pushMessage = GsonUtil.fromJson(message, PushMessage.class);
        // A null parse result ends handling, so no notification, dispatch or flag update happens.
        if (pushMessage == null) {
            return;
        }
        // The notification does not depend on the type, so one message can both appear in the
        // notification bar and reach listeners.
        if (pushMessage.notify) {
            // 通过通知栏展示消息给用户
            NotificationData notificationData = new NotificationData();
            notificationData.setTitle(pushMessage.title);
            notificationData.setText(pushMessage.text);
            notificationData.setProductLine(pushMessage.productLine);
            notificationData.setUrl(pushMessage.url);
            notificationData.setType(2);
            notificationData.setOut(true);
            notificationData.setMessageCenterFlag(pushMessage.messageCenterFlag);
            NotificationDispatcher.dispatch(notificationData);
        }

        // An empty or missing type parses to null, which is then dispatched as the type; unmatched
        // strings become unknown.
        BizMessageType bizMessageType = BizMessageType.parse(pushMessage.type);
        // otherLogin only shows a dialog with the content; it reaches no listener and does not
        // pass on the message-center flag.
        if (bizMessageType == BizMessageType.otherLogin) {
            ResultSubscriber.showDialog(pushMessage.content);
        } else {
            dispatch(bizMessageType, pushMessage.content);
            //  小红点展示
            MessageDispatcher.dispatchMessage(pushMessage.messageCenterFlag);
        }
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and once, on the first getInstance call.
     */
    private static final class SocketMessageDispatcherHolder {

        private static final SocketMessageDispatcher INSTANCE = new SocketMessageDispatcher();
    }

    public static SocketMessageDispatcher getInstance() {
        return SocketMessageDispatcherHolder.INSTANCE;
    }

    /**
     * 启动长连接，从服务器获取服务器地址。
     */
    public synchronized void start() {
        // Uses offline mode, so the chosen address goes through connectTo with its full
        // configuration and registrations.
        fetchAddressAndConnect(false);
    }

    /**
     * 连接到指定域名的服务器。
     *
     * @param host 服务其域名
     */
    private void connectTo(String host, int post) {
        // Address, mode and debug flag are set even when no user is logged in, but connecting
        // waits for a login.
        SocketConfig.getInstance().setContext(AppEnvironment.getAppContext())
                    .setAddress(host, post)
                    .setMode(1)
                    .setDebug(AppEnvironment.isDebugEnabled());
        // Without a login the method ends after configuring, so no connection, callback or network
        // listener is set up and a later start is needed.
        if (UserSettings.isLoggedIn()) {
            SocketConfig.getInstance().setUserToken(UserSettings.getUserToken())
                    .setUserId(UserSettings.getUserId())
                    .setUserPhone(UserSettings.getUserPhone());
            SocketClientManager.getInstance().connect();
            SocketClient.getInstance().addCallback(socketCallback);
            SocketClientManager.getInstance().addNetworkStateListener(networkStateListener);
            SimpleLog.debug(TAG, "start");
        }
    }

    /**
     * 连接到指定域名的服务器。
     *
     * @param host 服务其域名
     */
    private void connectToOnline(String host, int post) {
        // Only swaps the address and reconnects, relying on the credentials, callback and network
        // listener that connectTo set earlier.
        SocketConfig.getInstance().setAddress(host, post);
        SocketClientManager.getInstance().connect();
    }

    /**
     * online picks connectToOnline for reconnects after the network returns, otherwise connectTo;
     * every path except a valid server answer uses the default address from UrlConfig.
     */
    private  void fetchAddressAndConnect(final boolean online) {
        ApiHelper.getUserApi()
                .fetchSocketAddress(new CommonParams.ParamsBuilder(AppEnvironment.getAppContext()).build())
                .compose(ResultSubscriber.transformer())
                .subscribe(new ResultSubscriber<SocketAddressData>(
                        RequestOptions2.create(AppEnvironment.getAppContext())) {
                    @Override
                    protected void hideLoading() {
                        if(online) {
                            connectToOnline(UrlConfig.getDefaultSocketAddress().ip,
                                    UrlConfig.getDefaultSocketAddress().port);
                        } else {
                            connectTo(UrlConfig.getDefaultSocketAddress().ip,
                                    UrlConfig.getDefaultSocketAddress().port);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if(online) {
                            connectToOnline(UrlConfig.getDefaultSocketAddress().ip,
                                    UrlConfig.getDefaultSocketAddress().port);
                        } else {
                            connectTo(UrlConfig.getDefaultSocketAddress().ip,
                                    UrlConfig.getDefaultSocketAddress().port);
                        }
                    }

                    @Override
                    protected void onSuccess(SocketAddressData t) {
                        super.onSuccess(t);
                        // A missing result, an invalid hostname or an invalid port each fall back
                        // to the default address instead of abandoning the connection.
                        if(t.result == null
                                || !DeviceUtils.isValidHostname(t.result.ip)
                                || !DeviceUtils.isValidPort(t.result.port)) {
                            if(online) {
                                connectToOnline(UrlConfig.getDefaultSocketAddress().ip,
                                        UrlConfig.getDefaultSocketAddress().port);
                            } else {
                                connectTo(UrlConfig.getDefaultSocketAddress().ip,
                                        UrlConfig.getDefaultSocketAddress().port);
                            }
                        } else {
                            if (online) {
                                connectToOnline(t.result.ip, t.result.port);
                            } else {
                                connectTo(t.result.ip, t.result.port);
                            }
                        }
                    }
                });
    }

    /**
     * 停止长连接。
     */
    public synchronized void stop() {
        // Credentials are blanked before disconnecting, so a later connection needs connectTo to
        // load them again from UserSettings.
        SocketConfig.getInstance().setUserToken("")
                    .setUserId("")
                    .setUserPhone("");
        SocketClientManager.getInstance().disconnect();
        SocketClient.getInstance().removeCallback(socketCallback);
        SocketClientManager.getInstance().removeNetworkStateListener(networkStateListener);
        SimpleLog.debug(TAG, "stop");
    }

    /**
     * Both lifecycle hooks set the same mode 1 that connectTo uses.
     */
    public void onBackground() {
        SocketConfig.getInstance().setMode(1);
    }

    public void onForeground() {
        SocketConfig.getInstance().setMode(1);
    }

    /**
     * 添加消息监听器.
     *
     * @param listener 消息监听器
     */
    public synchronized void addListener(BizMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * 移除消息监听器.
     *
     * @param listener 消息监听器
     */
    public synchronized void removeListener(BizMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * 添加指定类型的消息监听器。
     *
     * @param bizMessageType 消息类型
     * @param listener       消息监听器
     */
    public synchronized void addTypedListener(BizMessageType bizMessageType, BizMessageListener listener) {
        // A new set is created and stored on the first registration for a type; adding the same
        // listener twice keeps one entry.
        Set<BizMessageListener> listeners = typedMessageListeners.get(bizMessageType);
        if (listeners == null) {
            listeners = new ArraySet<>();
            listeners.add(listener);
            typedMessageListeners.put(bizMessageType, listeners);
        } else {
            listeners.add(listener);
        }
    }

    /**
     * 移除指定类型的消息监听器.
     *
     * @param bizMessageType 消息类型
     * @param listener       消息监听器
     */
    public synchronized void removeTypedListener(BizMessageType bizMessageType, BizMessageListener listener) {
        // Removal is skipped when no set exists, and an emptied set stays in the map.
        Set<BizMessageListener> listeners = typedMessageListeners.get(bizMessageType);
        if (!ArrayUtils.isEmpty(listeners)) {
            listeners.remove(listener);
        }
    }

    /**
     * 清除所有消息监听器.
     */
    public synchronized void clearListeners() {
        // Also drops all typed registrations, including the per-type sets themselves.
        messageListeners.clear();
        typedMessageListeners.clear();
    }

    /**
     * Runs under the instance lock, on the UI thread when reached from a push; general listeners
     * are called first, then those for this type, so a listener in both collections hears the
     * message twice.
     */
    private synchronized void dispatch(BizMessageType bizMessageType, String socketContent) {
        if (!ArrayUtils.isEmpty(messageListeners)) {
            for (BizMessageListener listener : messageListeners) {
                listener.onMessage(bizMessageType, socketContent);
            }
        }
        Set<BizMessageListener> listeners = typedMessageListeners.get(bizMessageType);
        if (!ArrayUtils.isEmpty(listeners)) {
            for (BizMessageListener listener : listeners) {
                listener.onMessage(bizMessageType, socketContent);
            }
        }
    }
}
