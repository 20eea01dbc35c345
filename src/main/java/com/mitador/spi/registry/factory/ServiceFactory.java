/*
 * Builds one instance of a registered class by reflection. When the loader context is a Context,
 * create tries a constructor taking a Context first. Otherwise, or when that constructor is
 * absent, it falls back to the no-arg constructor.
 */
package com.mitador.spi.registry.factory;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Creates a service: through its (Context) constructor when the loader context is a Context and
 * the class has one, else through its no-arg constructor (private ones too).
 *
 * @param <T> the service type
 */
public final class ServiceFactory<T> {

    private final Class<? extends T> cls;

    private ServiceFactory(Class<? extends T> cls) {
        this.cls = cls;
    }

    /**
     * A factory for the implementation registered under the given id.
     */
    public static <T> ServiceFactory<T> forClass(Class<? extends T> cls, String id) {
        // Each call yields a new factory; nothing is cached.
        return new ServiceFactory<T>(cls);
    }

    public T create(Object loaderContext, String id) throws ReflectiveOperationException {
        if (loaderContext instanceof Context) {
            try {
                Constructor<? extends T> c = cls.getDeclaredConstructor(Context.class);
                // setAccessible lets private constructors be used too.
                c.setAccessible(true);
                return c.newInstance(loaderContext);
            } catch (NoSuchMethodException ignored) {
                // falls back to the no-arg constructor
            }
        }
        // A class with no no-arg constructor makes this throw NoSuchMethodException, and an
        // exception thrown inside a constructor arrives wrapped in InvocationTargetException.
        Constructor<? extends T> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
