/*
 * Base response model with two pairs of result fields, code with msg and errno with errmsg; both
 * codes start at -800.
 */
package com.zaltatro.pushsdk.model;

import java.io.Serializable;

/**
 * 基础类
 */
public class BaseData implements Serializable, Cloneable {
    //带code版本的返回
    public int code = -800;
    public String msg;
    //带errno版本的返回
    public int errno = -800;
    public String errmsg;

    /**
     * The copy is a shallow Object.clone; if cloning throws, the trace is printed and null is
     * returned.
     */
    @Override
    public BaseData clone() {
        BaseData baseData = null;
        try {
            baseData = (BaseData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return baseData;
    }
}
