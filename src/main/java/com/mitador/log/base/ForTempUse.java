package com.mitador.log.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Indicates that a method/field/type can or should be used temporarily, may be removed eventually.</p>
 * <p>this annotation only indicates, has nothing to do with the compiler.</p>
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface ForTempUse {
}
