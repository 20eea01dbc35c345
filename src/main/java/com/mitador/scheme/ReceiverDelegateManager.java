/*
 * Loads the BizBroadcastReceiver services once through the inherited loadServices, builds each one
 * via ServiceFactory in onRegister and records it in the shared LocalReceiverRegistry under its
 * biz id. The registered flag makes register and unregister idempotent toggles.
 */
package com.mitador.scheme;

import android.content.Context;
import android.util.Log;

import com.mitador.spi.registry.ServiceRegistry;
import com.mitador.spi.registry.factory.ServiceFactory;

/**
 * biz 实现的代理 Broadcast Receiver 管理
 *
 */
class ReceiverDelegateManager extends ServiceRegistry<BizBroadcastReceiver>
        implements ServiceRegistry.Listener<Class<? extends BizBroadcastReceiver>> {

    private static final String TAG = "ReceiverDelegateManager";

    private static ReceiverDelegateManager instance;

    private final Context context;
    private final ReceiverRegistry registry;

    private boolean registered = false;

    private ReceiverDelegateManager(Context context) {
        this.context = context;
        registry = LocalReceiverRegistry.getInstance(context);
    }

    public static synchronized ReceiverDelegateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverDelegateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 注册 biz receiver
     */
    public void register() {
        if (!registered) {
            loadServices(context, BizBroadcastReceiver.class, this);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            // Clears the whole shared registry, including receivers that any other caller added to
            // it.
            registry.clear();
            registered = false;
            Log.d(TAG, String.format("注销 Receiver -> %s", "all receivers"));
        }
    }

    @Override
    public void onRegister(String s, Class<? extends BizBroadcastReceiver> receiverClass) {
        try {
            // The service key s serves both as the biz id used for routing and as the argument to
            // the factory.
            BizBroadcastReceiver receiver = ServiceFactory.forClass(receiverClass, s).create(loaderContext, s);
            registry.registerReceiver(s, receiver);
            Log.d(TAG, String.format("Biz id is [%s], 注册 Receiver -> %s", s, receiverClass.getName()));
        } catch (Exception e) {
            // A receiver that fails to build or register is logged and left out; no exception
            // reaches loadServices.
            e.printStackTrace();
        }
    }

}
