/*
 * Marks a field with the message class it targets; with source retention the compiler discards it,
 * so nothing can read it at runtime.
 */
package com.zaltatro.mobile.socket;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息目标类型
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface TargetMessage {
    Class<?> value() default Object.class;
}
