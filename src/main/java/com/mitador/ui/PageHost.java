/*
 * Declares what helpers and presenters may ask of a page. BaseActivity implements it with Intents,
 * so the class-based calls start an explicit page and the URI call starts whatever handles that
 * URI. A null bundle adds no extras there.
 */
package com.mitador.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A page (Activity) as its helpers and presenters see it: navigation, results, toasts and the
 * soft keyboard.
 */
public interface PageHost {

    /**
     * BaseActivity returns itself, so this context lives only as long as the page.
     */
    Context getContext();

    void openActivity(Class<? extends Activity> activityClass);

    void openActivity(Class<? extends Activity> activityClass, Bundle bundle);

    /**
     * Opens the page that handles the given URI (ACTION_VIEW).
     */
    void openActivity(String uri, Bundle bundle);

    void openActivityForResult(Class<? extends Activity> activityClass, Bundle bundle, int requestCode);

    /**
     * Sets the result with the bundle as extras and closes the page.
     */
    void backForResult(int resultCode, Bundle bundle);

    /**
     * Returns to an existing instance of the page, closing the pages above it.
     */
    void backToActivity(Class<? extends Activity> activityClass, Bundle bundle);

    /**
     * True between onResume and onPause.
     */
    boolean isVisibleToUser();

    void showToast(CharSequence msg);

    void showInputMethod(View view);

    void hideInputMethod(View view);
}
