/*
 * Every public inject overload picks a target and a root view and ends in inject(Object, View),
 * which runs both binding passes on that pair.
 */
package com.mitador.utils.inject;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mitador.injector.reflect.FieldInjector;

/**
 * View injector used by the pages.
 *
 * <p>A target is bound in two steps: the generated {@code $$ViewInjector} class of the target
 * (fields annotated with {@link com.mitador.injector.annotations.From}), then by reflection the
 * fields annotated with {@link From} / {@link FromArray}.</p>
 */
public class Injector {

	protected Injector() { }

	public static void inject(View view) {
		inject(view, view);
	}

	public static void inject(Activity activity) {
		// The decor view is the root of the whole window, so the binders get the activity's full
		// view tree as their source.
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Dialog dialog) {
		inject(dialog, dialog.getWindow().getDecorView());
	}

	public static void inject(Fragment fragment) {
		// getView() returns null until the fragment has created its view, and that null is what
		// gets passed on as the source.
		inject(fragment, fragment.getView());
	}

	public static void inject(Object target, Activity activity) {
		inject(target, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, Dialog dialog) {
		inject(target, dialog.getWindow().getDecorView());
	}

	public static void inject(Object target, Fragment fragment) {
		inject(target, fragment.getView());
	}

	public static void inject(Object target, View source) {
		// Both passes receive the same target and source, so an overload only decides which object
		// is bound and from which view.
		com.mitador.injector.api.Injector.inject(target, source);
		FieldInjector.inject(target, source);
	}
}
