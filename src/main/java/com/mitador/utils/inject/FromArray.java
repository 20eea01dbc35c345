/*
 * Runtime-retained field annotation like From but carrying an array of ints, plus a canBeNull flag
 * that defaults to false.
 */
package com.mitador.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface FromArray {
	public boolean canBeNull() default false;

	public int[] value();
}
