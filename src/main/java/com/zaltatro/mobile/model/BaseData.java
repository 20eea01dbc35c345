/*
 * Serializable, cloneable base holding errno and errmsg, both fillable from BaseData2's code and
 * msg.
 */
package com.zaltatro.mobile.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseData implements Serializable, Cloneable {

    /**
     * 默认值  请求发生异常
     */
    public int errno = -800;

    public String errmsg;

    /**
     * Because the class implements Cloneable, super.clone succeeds and returns a shallow field
     * copy of the runtime class.
     */
    @Override
    public BaseData clone() {
        BaseData baseCopy = null;
        try {
            baseCopy = (BaseData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return baseCopy;
    }

    /**
     * Acts only on BaseData2 instances and only fills blanks: errno -800 with code 0 becomes 0,
     * while errno 3 stays 3; errmsg takes msg only when null or empty.
     */
    public void alignmentErrorNo() {
        if (this instanceof BaseData2) {
            BaseData2 data2 = (BaseData2) this;
            if (errno == -800) {
                errno = data2.code;
            }

            if (TextUtils.isEmpty(errmsg)) {
                errmsg = data2.msg;
            }
        }
    }
}
