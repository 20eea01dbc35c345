/*
 * Maps route paths to handler classes, runs them, and parks one request until login and linking
 * allow it. register fills the table and dispatch builds a fresh handler for each call.
 * BaseSchemeHandler calls savePending when a check fails, and flushPending replays what was saved.
 */
package com.zaltatro.mobile.scheme.base;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;

import com.zaltatro.mobile.AppEnvironment;

import java.util.Map;

public class SchemeRouter {
    /**
     * path与处理器类的映射
     */
    public static final ArrayMap<String, Class<? extends SchemeHandler>> handlers = new ArrayMap<>();

    private static final int INITIAL_SIZE = 1;

    // 当用户寻求登录及自动连接时需要将对应的事件和参数缓存起来
    private static final LruCache<String, Map<String, String>> pending = new LruCache<>(INITIAL_SIZE);

    public static void register(String path, Class<? extends SchemeHandler> handler) {
        handlers.put(path, handler);
    }

    /**
     * 路由
     *
     * @param context   context
     * @param path      不带参数的uri
     * @param params    uri中携带的参数
     */
    public static void dispatch(Context context, String path, Map<String, String> params) {
        try {
            Class<? extends SchemeHandler> cls = handlers.get(path);
            // A public no-argument constructor is required. For an unregistered path cls is null,
            // and that exception, like any handler failure, is caught and printed.
            SchemeHandler handler = cls.getConstructor().newInstance();
            handler.handle(context, path, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void savePending(String path, Map<String, String> params) {
        pending.put(path, params);
    }

    // 清空缓存后分发缓存的事件
    public static void flushPending() {
        if (pending.size() == 0) {
            return;
        }

        Map<String, Map<String, String>> snapshot = pending.snapshot();
        // Clearing before replaying lets a handler that is still blocked park itself again without
        // being wiped.
        pending.evictAll();
        for (Map.Entry<String, Map<String, String>> entry : snapshot.entrySet()) {
            dispatch(AppEnvironment.getAppContext(), entry.getKey(), entry.getValue());
        }
    }
}
