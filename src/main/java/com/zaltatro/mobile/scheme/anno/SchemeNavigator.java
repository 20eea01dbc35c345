/*
 * Marks classes with a path and a description. CLASS retention keeps the annotation in class
 * files, but it cannot be read through reflection at runtime.
 */
package com.zaltatro.mobile.scheme.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.CLASS)
public @interface SchemeNavigator {

    /**
     * 路径
     */
    String path() default "";

    /**
     * 描述
     */
    String desc() default "";
}
