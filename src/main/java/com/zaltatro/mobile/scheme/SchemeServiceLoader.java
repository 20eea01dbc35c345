/*
 * Lazily created singleton that reads registrar class names from every config resource on the
 * class path and lets each class add entries to SchemeRouter's shared handlers map. Each listed
 * class needs a no-argument constructor and a register(Map) method declared on the class itself.
 */
package com.zaltatro.mobile.scheme;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.mobile.scheme.anno.SchemeConstants;
import com.zaltatro.mobile.scheme.base.SchemeRouter;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class SchemeServiceLoader {

    public static final String REGISTER_METHOD = "register";
    private static final String TAG = "SchemeServiceFileLoader";

    private static volatile SchemeServiceLoader instance = null;

    private SchemeServiceLoader() {
    }

    /**
     * Double-checked locking on the volatile field yields a single instance; after release, the
     * next call builds a fresh one.
     */
    public static SchemeServiceLoader getInstance() {
        if (null == instance) {
            synchronized (SchemeServiceLoader.class) {
                if (null == instance) {
                    instance = new SchemeServiceLoader();
                }
            }
        }

        return instance;
    }

    public synchronized void release() {
        instance = null;
    }

    /**
     * 加载并注册各个模块的服务
     */
    public void loadAndRegister() {
        long first = System.currentTimeMillis();
        Set<String> files = ServiceFileReader.readServiceFiles(SchemeServiceLoader.class.getClassLoader(), SchemeConstants.CONFIG_PATH);
        for (String fileName : files) {

            if (TextUtils.isEmpty(fileName)) {
                continue;
            }

            // Failures are caught per entry, so one bad class name does not stop the others. A
            // ServiceConfigurationError thrown while reading the files happens outside this try
            // and propagates.
            try {
                Class cls = Class.forName(fileName);
                // getDeclaredMethod ignores inherited methods, and setAccessible allows a private
                // register method to be called.
                Method method = cls.getDeclaredMethod(REGISTER_METHOD, Map.class);
                method.setAccessible(true);
                Object t = cls.newInstance();
                method.invoke(t, SchemeRouter.handlers);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Log.i("timer", "cost " + (System.currentTimeMillis() - first) + "ms");
    }

}
