package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

/**
 * TakePhoto 调用前的权限检查方
 */
public interface InvokeListener {

    /** 检查调用所需权限；返回 WAIT 时调用被挂起，权限结果回来后再执行 */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);

    /** 权限被拒绝 */
    void permissionDenied(String permissionContent);
}
