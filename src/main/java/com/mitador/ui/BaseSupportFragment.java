/*
 * Dialog fragment base that gives its subclasses a non-null argument bundle from onCreate on and
 * binds injected views inside its content view each time that view is created.
 */
package com.mitador.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.mitador.utils.inject.Injector;

/**
 * Base of the app's dialog fragments (support DialogFragment).
 *
 * <p>{@link #mBundle} holds the arguments and is never null after onCreate; the injected view
 * fields are bound once the view is created.</p>
 */
public class BaseSupportFragment extends DialogFragment {

    protected Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        // Without arguments an empty bundle is used, so subclasses can read keys without a null
        // check.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Injector.inject(this, view);
    }
}
