/*
 * Describes a page for the code that drives it: its context and life state, navigation to other
 * pages by class or by URI, returning a result, toasts and the soft keyboard, plus the injection
 * hooks shouldInject and inject. It only declares methods, and each implementer decides how they
 * behave.
 */
package com.mitador.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A page as its helpers see it, with its life state and view injection.
 */
public interface BaseView {

    Context getContext();

    /**
     * True once the page is destroyed.
     */
    boolean isDead();

    void openActivity(Class<? extends Activity> activityClass);

    void openActivity(Class<? extends Activity> activityClass, Bundle bundle);

    /**
     * Opens the page that handles the given URI (ACTION_VIEW).
     */
    void openActivity(String action, Bundle data);

    void openActivityForResult(Class<? extends Activity> activityClass, Bundle bundle, int requestCode);

    void backForResult(int resultCode, Bundle data);

    void backToActivity(Class<? extends Activity> activityClass, Bundle data);

    boolean shouldInject();

    /**
     * Binds the page's injected view fields; called after the content view is set.
     */
    void inject();

    boolean hasResumed();

    void showToast(CharSequence text);

    void showInputMethod(View view);

    void hideInputMethod(View view);
}
