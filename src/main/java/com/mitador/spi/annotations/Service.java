/*
 * Runtime-retained marker that ServiceRegistry reads with getAnnotation to pick a type's
 * implementations and the unit each one registers under.
 */
package com.mitador.spi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an implementation of the service type {@link #value()} for the unit (id)
 * {@link #unit()}. The class is also listed in {@code META-INF/services/<service type name>}, where
 * {@link com.mitador.spi.registry.ServiceRegistry} finds it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

    String unit();

    /**
     * Must name the service type exactly; a supertype or subtype here makes the registry skip the
     * class.
     */
    Class<?> value();
}
