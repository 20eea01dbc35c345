/*
 * Process-wide registry for four pluggable hooks: a context linkage, a general linkage handler, a
 * schema callback and a table callback. The constructor fills every slot with a no-op default, and
 * each setter ignores null, so the getters never return null. register sorts a single object into
 * every slot whose interface it implements.
 */
package com.zaltatro.mobile.linkage;

import com.zaltatro.mobile.linkage.impl.DefaultContextLinkage;
import com.zaltatro.mobile.linkage.impl.DefaultDbSchemaCallback;
import com.zaltatro.mobile.linkage.impl.DefaultDbTableCallback;
import com.zaltatro.mobile.linkage.impl.DefaultLinkageHandler;

public class LinkageManager {
    private ContextLinkage contextHandler;//上下文联动
    private LinkageHandler linkageHandler;//其他联动
    private DbSchemaCallback dbCallback;//数据库版本、表控制
    private DbTableCallback dbTableCallback;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LinkageManager instance;

    private LinkageManager() {
        contextHandler = new DefaultContextLinkage();
        linkageHandler = new DefaultLinkageHandler();
        dbCallback = new DefaultDbSchemaCallback();
        dbTableCallback = new DefaultDbTableCallback();
    }

    public static LinkageManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, keeps two racing threads from both constructing one.
        if (instance == null) {
            synchronized (LinkageManager.class) {
                if (instance == null) {
                    instance = new LinkageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the singleton, so every registered hook is discarded and the next getInstance builds a
     * fresh manager with no-op defaults. Any caller still holding the old reference keeps using
     * it.
     */
    public synchronized void reset() {
        instance = null;
    }

    /**
     * 按实现的接口注册到对应位置：ContextLinkage、LinkageHandler、DbTableCallback、DbSchemaCallback
     */
    public void register(Object handler) {
        // The checks are independent rather than else-if, so one object implementing both
        // ContextLinkage and LinkageHandler fills both slots. An object that matches none,
        // including null, changes nothing.
        if (handler instanceof ContextLinkage) {
            setContextHandler((ContextLinkage) handler);
        }
        if (handler instanceof LinkageHandler) {
            setLinkageHandler((LinkageHandler) handler);
        }
        if (handler instanceof DbTableCallback) {
            setDbTableCallback((DbTableCallback) handler);
        }
        if (handler instanceof DbSchemaCallback) {
            setDbCallback((DbSchemaCallback) handler);
        }
    }

    /**
     * 设置上下文联动处理，null时忽略
     */
    public void setContextHandler(ContextLinkage handler) {
        // Ignoring null keeps the slot at its previous handler, initially the no-op default; the
        // other three setters follow the same rule.
        if (handler == null) {
            return;
        }
        this.contextHandler = handler;
    }

    public ContextLinkage getContextHandler() {
        return contextHandler;
    }

    public LinkageHandler getLinkageHandler() {
        return linkageHandler;
    }

    public void setLinkageHandler(LinkageHandler handler) {
        if (handler == null) {
            return;
        }
        this.linkageHandler = handler;
    }

    public DbSchemaCallback getDbCallback() {
        return dbCallback;
    }

    public void setDbCallback(DbSchemaCallback callback) {
        if (callback == null) {
            return;
        }
        this.dbCallback = callback;
    }

    public DbTableCallback getDbTableCallback() {
        return dbTableCallback;
    }

    public void setDbTableCallback(DbTableCallback callback) {
        if (callback == null) {
            return;
        }
        this.dbTableCallback = callback;
    }
}
