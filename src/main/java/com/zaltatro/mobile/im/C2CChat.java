package com.zaltatro.mobile.im;

import java.io.Serializable;

/**
 * 点对点聊天信息
 */
public abstract class C2CChat<T> implements Serializable{

    private String identifier;
    private String peer;

    /**
     * 获取点对点聊天标志
     * @return 标志
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * 设置点对点聊天标志
     * @param identifier 标志
     * @return T
     */
    public T setIdentifier(String identifier) {
        this.identifier = identifier;
        // The unchecked cast is right only when a subclass passes itself as T, as SuccorChat does,
        // so chained setters keep the subclass type.
        return (T) this;
    }

    /**
     * 获取聊天对方id
     * @return 聊天对方id
     */
    public String getPeer() {
        return peer;
    }

    /**
     * 设置聊天对方id
     * @param peer 聊天对方id
     * @return T
     */
    public T setPeer(String peer) {
        this.peer = peer;
        return (T) this;
    }
}
