package com.mitador.injector.api;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * View injector.
 *
 * Binds widget fields through generated {@code $$ViewInjector} classes,
 * which are looked up for the target class and its superclasses.
 */
public final class Injector {

	private static final String TAG = "Injector";

	private static final String BINDING_SUFFIX = "$$ViewInjector";

	private static final Map<Class<?>, Constructor<?>> bindingCache =
			new LinkedHashMap<Class<?>, Constructor<?>>();

	private static boolean debug = true;

	private Injector() { }

	public static void setDebug(boolean debug) {
		Injector.debug = debug;
	}

	/**
	 * Performs injection on a View.
	 * @param view Root View within which to look for injection candidates
	 */
	public static void inject(View view) {
		inject(view, view);
	}

	/**
	 * Performs injection on an Activity.
	 * @param activity Activity within which to look for injection candidates
	 */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Performs injection on a Dialog.
	 * @param dialog Dialog within which to look for injection candidates
	 */
	public static void inject(Dialog dialog) {
		inject(dialog, dialog.getWindow().getDecorView());
	}

	/**
	 * Performs injection on a Fragment.
	 * @param fragment Fragment within which to look for injection candidates.
	 */
	public static void inject(Fragment fragment) {
		inject(fragment, fragment.getView());
	}

	/**
	 * Performs injection on a target with an Activity as the context.
	 * @param target Target of the field binding.
	 * @param context Context for use with binding.
	 */
	public static void inject(Object target, Activity context) {
		inject(target, context.getWindow().getDecorView());
	}

	/**
	 * Performs injection on a target with a Dialog as the context.
	 * @param target Target of the field binding.
	 * @param context Context for use with binding.
	 */
	public static void inject(Object target, Dialog context) {
		inject(target, context.getWindow().getDecorView());
	}

	/**
	 * Performs injection on a target with a Fragment as the context.
	 * @param target Target of the field binding.
	 * @param context Context for use with binding.
	 */
	public static void inject(Object target, Fragment context) {
		inject(target, context.getView());
	}

	/**
	 * Performs injection on a target with a View as the context.
	 * @param target Target of the field binding.
	 * @param source Root View for use with binding.
	 */
	public static void inject(Object target, View source) {
        try {
            Constructor<?> constructor = findBindingConstructor(target.getClass());
            if (constructor != null) {
                constructor.newInstance(target, source);
            }
        } catch (Exception e) {
			if (debug) {
				Log.e(TAG, e.getMessage(), e);
			}
        }
    }

    private static Constructor<?> findBindingConstructor(Class<?> cls) {
        if (cls == null) {
			return null;
		}
		
		String clsName = cls.getName();
		// 是 Java、Android、androidx 框架类，不参与查找，可直接返回。
		if (clsName.startsWith("android.") || clsName.startsWith("java.") || clsName.startsWith("androidx.")) {
			if (debug) {
				Log.d(TAG, "MISS: Reached framework class. Abandoning search.");
			}
			return null;
		}
		
		Constructor<?> ret = bindingCache.get(cls);
		try {
			if (ret != null) {
				if (debug) {
					Log.d(TAG, "HIT: Cached in binding map.");
				}
			} else {
				Class<?> clz = cls.getClassLoader().loadClass(getBindingClassName(cls) + BINDING_SUFFIX);
				ret = clz.getConstructor(cls, View.class);
				bindingCache.put(cls, ret);
				if (debug) {
					Log.d(TAG, "HIT: Loaded binding class and constructor.");
				}
			}
		} catch (ClassNotFoundException e) {
			if (debug) {
				Log.d(TAG, "Not found. Trying superclass " + cls.getSuperclass().getName());
			}
			ret = findBindingConstructor(cls.getSuperclass());
		} catch (NoSuchMethodException e) {
			if (debug) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		return ret;
    }

    private static String getBindingClassName(Class<?> cls) {
		String clsName = cls.getName();
		String clsPkg = cls.getPackage().getName();
		// name after the package, with '.' replaced by '$'
		clsName = clsName.replace(clsPkg + ".", "").replace(".", "$"); 
		return clsPkg + "." + clsName;
    }
	
}
