/*
 * Holds one intercepted TakePhoto call. TakePhotoFragmentActivity keeps it while a permission
 * request is pending and later passes it to PermissionManager.
 */
package org.devio.takephoto.model;

import java.lang.reflect.Method;

/**
 * 一次被拦截的 TakePhoto 调用：目标对象、方法与参数，权限到位后据此重放
 */
public class InvokeParam {

    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    /** 真正执行调用的对象 */
    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
