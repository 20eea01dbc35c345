// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMManager), with the IM server kept in
// this process. login needs init and a non-empty id and sig; it connects, then hands the user the
// C2C messages sent to them while they were away. A C2C message goes to the peer's inbox: at once to
// the message listeners when the peer is the logged-in user, else when the peer logs in. No group
// has other members here, so group messages are only acknowledged. Callbacks and listeners run on
// the main thread. Error codes: 6013 not initialised, 6014 not logged in, 6017 invalid parameter.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<TIMMessage>> inboxes = new HashMap<>();
    final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return config != null;
    }

    public int setUserConfig(TIMUserConfig config) {
        userConfig = config != null ? config : new TIMUserConfig();
        return 0;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        if (sdkConfig == null) {
            post(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        // Any non-empty userSig passes here, while the IM SDK has its server verify the sig for
        // this identifier and sdkAppId and fails the login when it does not match.
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(callback, ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
            return;
        }
        loginUser = identifier;
        // No forced-offline or expired-sig event ever arises here, whereas the IM SDK reports
        // those through this config's user status listener.
        final TIMUserConfig config = userConfig;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                deliverInbox(identifier);
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        if (TextUtils.isEmpty(loginUser)) {
            post(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The logged-in user's id, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer == null ? "" : peer);
    }

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        if (TextUtils.isEmpty(loginUser)) {
            postValueError(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (msg == null || msg.getElementCount() == 0 || conversation.getType() == TIMConversationType.Invalid
                || TextUtils.isEmpty(conversation.getPeer())) {
            postValueError(callback, ERR_INVALID_PARAMETERS, "empty message or conversation");
            return;
        }
        msg.markSent(loginUser, conversation);
        final String peer = conversation.getPeer();
        if (conversation.getType() == TIMConversationType.C2C) {
            TIMMessage copy = msg.copyForReceiver(new TIMConversation(TIMConversationType.C2C, loginUser));
            synchronized (inboxes) {
                List<TIMMessage> inbox = inboxes.get(peer);
                if (inbox == null) {
                    inbox = new ArrayList<>();
                    inboxes.put(peer, inbox);
                }
                inbox.add(copy);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
                if (peer.equals(loginUser)) {
                    deliverInbox(peer);
                }
            }
        });
    }

    private void deliverInbox(String identifier) {
        if (!identifier.equals(loginUser)) {
            return;
        }
        List<TIMMessage> pending;
        synchronized (inboxes) {
            pending = inboxes.remove(identifier);
        }
        if (pending == null || pending.isEmpty()) {
            return;
        }
        List<TIMMessage> msgs = Collections.unmodifiableList(pending);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }

    void post(final TIMCallBack callback, final int code, final String desc) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    void postSuccess(final TIMCallBack callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void postValueError(final TIMValueCallBack<TIMMessage> callback, final int code, final String desc) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }
}
