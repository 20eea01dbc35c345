package com.mitador.injector.reflect;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.FromArray;
import com.mitador.utils.inject.InjectException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * View injector.
 *
 * <p>Binds widget fields annotated with injection annotations, such as {@link From}.</p>
 * <p>Only uses reflection to bind fields. A field whose annotation allows null stays null when
 * its view is absent.</p>
 */
public final class FieldInjector {

	private static final String MSG_VIEW_NOT_FOUND = "view not found";
	
	private static final List<Class<?>> FRAMEWORK_CLASSES = Arrays.asList(
            Activity.class, Fragment.class, DialogFragment.class, Dialog.class, View.class, FragmentActivity.class, 
            androidx.fragment.app.Fragment.class, androidx.fragment.app.DialogFragment.class, Object.class);
	
	private static boolean debug = false;

	private FieldInjector() { }

	public static void setDebug(boolean debug) {
		FieldInjector.debug = debug;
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
	 * @param fragment Fragment within which to look for injection candidates
	 */
	public static void inject(androidx.fragment.app.Fragment fragment) {
		inject(fragment, fragment.getView());
	}

	/**
	 * Performs injection on an Object.
	 * @param target The target of the field binding.
	 * @param activity Activity within which to look for injection candidates
	 */
	public static void inject(Object target, Activity activity) {
		inject(target, activity.getWindow().getDecorView());
	}

	/**
	 * Performs injection on an Object.
	 * @param target The target of the field binding.
	 * @param dialog Dialog within which to look for injection candidates
	 */
	public static void inject(Object target, Dialog dialog) {
		inject(target, dialog.getWindow().getDecorView());
	}

	/**
	 * Performs injection on an Object.
	 * @param target The target of the field binding.
	 * @param fragment Fragment within which to look for injection candidates
	 */
	public static void inject(Object target, androidx.fragment.app.Fragment fragment) {
		inject(target, fragment.getView());
	}

	/**
	 * Performs injection on an Object.
	 * @param target The target of the field binding.
	 * @param source Root View within which to look for injection candidates
	 */
	public static void inject(Object target, View source) {
		injectFields(target, source);
	}

	private static void injectFields(Object target, View source) {
		Class<?> cls = target.getClass();
		
		while (!FRAMEWORK_CLASSES.contains(cls) && cls != null) {
			Field[] fields = cls.getDeclaredFields(); 
			cls = cls.getSuperclass();
			for (Field field: fields) {
				if (field.isAnnotationPresent(From.class)) {
					From ivb = field.getAnnotation(From.class);
					int vId = ivb.value();
					field.setAccessible(true);
					View view = source.findViewById(vId);
					if (view != null) {
						try {
							field.set(target, view);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!ivb.canBeNull()) {
						throwNotInjected(field, MSG_VIEW_NOT_FOUND, vId);
					}
				} else if (field.isAnnotationPresent(FromArray.class)) {
					FromArray iva = field.getAnnotation(FromArray.class);
					int[] vIds = iva.value();
					field.setAccessible(true);
					Class<?> fg = field.getType();
					Class<?> e = fg.getComponentType();
					if (e != null) {
						List<View> views = new ArrayList<View>(vIds.length);
						for (int vId: vIds) {
							View view = source.findViewById(vId);
							if (view == null && !iva.canBeNull()) {
								throwNotInjected(field, MSG_VIEW_NOT_FOUND, vId);
							}
							views.add(view);
						}
						try {
							// the field is an array, so the views are copied into one of its component type
							field.set(target, views.toArray((Object[]) Array.newInstance(e, views.size())));
						} catch (Exception x) {
							x.printStackTrace();
						}
					}
				}
			}
		}
	}

	private static void throwNotInjected(Field field, String message, int... ids) {
		StringBuilder sb = new StringBuilder("field '");
		if (field != null) {
			sb.append(field.toGenericString() + "=");
		}
		if (ids != null && ids.length != 0) {
			sb.append("[");
			for (int id: ids) {
				sb.append(id + "" + Integer.toHexString(id));
				sb.append(",");
			}
			sb.append("]");
		}
		sb.append("' not injected! Check your field or layout xml id value!");
		if (!TextUtils.isEmpty(message)) {
			sb.append("[");
			sb.append(message);
			sb.append("]");
		}
		throw new InjectException(sb.toString());
	}
	
}
