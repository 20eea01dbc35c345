/*
 * Marks the method that PermissionGen calls reflectively with (int requestCode, List<String>
 * denied) when permissions are denied and the refuse callback does not apply.
 */
package com.zaltatro.utils.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
}
