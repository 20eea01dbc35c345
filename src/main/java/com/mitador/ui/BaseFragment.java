/*
 * Base fragment that holds its arguments in mBundle, binds injected views against its own root
 * view, and offers the same navigation, toast and keyboard helpers as the base page. It records
 * its own destruction and also treats a detached fragment as dead.
 */
package com.mitador.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mitador.utils.inject.Injector;

/**
 * Base of the app's fragments.
 *
 * <p>{@link #mBundle} holds the arguments and is never null after onCreate. The injected view
 * fields are bound once the view is created.</p>
 */
public class BaseFragment extends Fragment {

    /**
     * 参数: the fragment arguments
     */
    protected Bundle mBundle;

    private boolean mIsDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the base page, there is no saved-state fallback; after recreation the framework
        // restores the arguments itself.
        mBundle = getArguments();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the given root view, so it runs again for every new view, for example when
        // the fragment returns from the back stack.
        Injector.inject(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
    }

    /**
     * True once the fragment is destroyed or no longer attached to its activity.
     */
    public boolean isDead() {
        // getActivity is null before attach and after detach, so this also covers calls made
        // outside that window.
        return mIsDestroyed || getActivity() == null;
    }

    public void showToast(CharSequence msg) {
        Context context = getContext();
        // Returns quietly when detached instead of building a toast without a context.
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void openActivity(Class<? extends Activity> activityClass) {
        openActivity(activityClass, null);
    }

    /**
     * Call only while attached: getContext is null otherwise, and startActivity needs a host.
     */
    public void openActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        Intent intent = new Intent(getContext(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<? extends Activity> activityClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getContext(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started from the fragment, so the result goes to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    public void showInputMethod(View view) {
        // The manager comes from the view's context, so these keyboard calls do not need the
        // fragment to be attached.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
