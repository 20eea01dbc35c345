/*
 * Source-only marker annotation whose desc defaults to a fixed notice text; it cannot be read at
 * runtime.
 */
package com.jalnedor.cc.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * compile annotation
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CCDebug {

    String desc() default "未发布，请勿调用";
}
