/*
 * Discovers implementations in two steps. readServiceFile gathers class names from every matching
 * resource on the class path. loadServices then loads each name without initialising it, keeps
 * only the classes whose Service annotation names this exact type and that extend or implement it,
 * and passes them to the listener. The context of the call is stored in SpiConfig and in
 * loaderContext for the factories that build the services later.
 */
package com.mitador.spi.registry;

import android.content.Context;

import com.mitador.spi.SpiConfig;
import com.mitador.spi.annotations.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the implementations of a service type: the classes named in every
 * {@code META-INF/services/<service type name>} file on the class path (one name a line, '#'
 * starts a comment) that carry {@link Service} for that type. Each is handed to the listener
 * with its unit.
 *
 * @param <T> the service type
 */
public abstract class ServiceRegistry<T> {

    private static final String SERVICES_DIR = "META-INF/services/";

    public interface Listener<C> {
        void onRegister(String id, C cls);
    }

    /**
     * The context of the last load, handed to the factories that create the services.
     */
    protected Object loaderContext;

    @SuppressWarnings("unchecked")
    protected void loadServices(Context context, Class<T> serviceType,
                                Listener<Class<? extends T>> listener) {
        // A null context leaves SpiConfig and loaderContext as they were, so an earlier load's
        // context stays in use.
        if (context != null) {
            SpiConfig.getInstance().setContext(context);
            loaderContext = context.getApplicationContext();
        }
        // The service type's own loader both finds the files and loads the names, so
        // implementations must be visible to it.
        ClassLoader loader = serviceType.getClassLoader();
        for (String name : readServiceFile(loader, SERVICES_DIR + serviceType.getName())) {
            Class<?> cls;
            try {
                // initialize is false, so static initialisers run only when the factory first
                // creates an instance. A listed name that does not exist is skipped.
                cls = Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Service service = cls.getAnnotation(Service.class);
            // All three checks come before the unchecked cast below: the annotation must be
            // present, it must name exactly this type, and the class must really be a subtype.
            if (service == null || service.value() != serviceType || !serviceType.isAssignableFrom(cls)) {
                continue;
            }
            // Repeated units are passed on as they come, and the listener decides which one wins.
            listener.onRegister(service.unit(), (Class<? extends T>) cls);
        }
    }

    private static Set<String> readServiceFile(ClassLoader loader, String path) {
        // LinkedHashSet keeps first-seen order and drops a name listed in several files.
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urls.nextElement().openStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // For example "com.a.Impl  # main" becomes "com.a.Impl", and a line
                        // holding only a comment is dropped.
                        int hash = line.indexOf('#');
                        if (hash >= 0) {
                            line = line.substring(0, hash);
                        }
                        line = line.trim();
                        if (!line.isEmpty()) {
                            names.add(line);
                        }
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (IOException e) {
            // An I/O failure stops reading the remaining files but keeps the names read so far.
            e.printStackTrace();
        }
        return names;
    }
}
