/*
 * bind must run before any call, because invoke forwards to the object that bind stored. Each call
 * is packed with its method and arguments into an InvokeParam, so the listener can keep it and
 * have it replayed later.
 */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 给 TakePhoto 套一层代理：每次调用先交给 InvokeListener 检查权限，
 * 权限已有或无需权限时立即执行，需要申请时挂起（由 PermissionManager.handlePermissionsResult 重放）。
 */
public class TakePhotoInvocationHandler implements InvocationHandler {

    private final InvokeListener listener;
    /**
     * Set by bind and null until then.
     */
    private Object target;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    /** 返回实现 target 全部接口的代理 */
    public Object bind(Object target) {
        this.target = target;
        // Proxies only the interfaces the target's own class declares, not the ones inherited from
        // its superclasses.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(target, method, args));
        // A suspended or denied call returns null to its caller; every other verdict runs the call
        // at once.
        if (type == PermissionManager.TPermissionType.WAIT || type == PermissionManager.TPermissionType.DENIED) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the exception the target method itself
            // threw.
            throw e.getCause();
        }
    }
}
