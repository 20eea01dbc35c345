/*
 * Base for barcode capture screens that adds the BaseView helpers on top of the zxing capture
 * activity. An extras bundle is taken from saved state or the launching intent and written back
 * into outState, so subclasses read their arguments from one field across recreation. The resumed
 * and destroyed flags track the lifecycle, and injection runs after every setContentView. The
 * navigation helpers build intents from optional bundles. dealDecode and getSurfaceView are left
 * as a no-op and a null return.
 */
package com.zaltatro.mobile.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.mitador.injector.api.Injector;
import com.mitador.ui.BaseView;
import com.jalnedor.utilslib.InputMethodFixer;
import com.google.zxing.Result;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.common.toast.ToastUtils;

public abstract class AbstractCaptureActivity extends BaseCaptureActivity implements BaseView {

    protected Bundle extras;
    protected boolean resumed;
    protected boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over intent extras. Because onSaveInstanceState copies extras
        // into outState, the restored bundle still holds the original arguments, along with the
        // framework's own keys.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        extras = bundle;

        if (extras == null) {
            // Guarantees that extras is never null after onCreate, so subclasses can call get
            // methods without checking.
            extras = new Bundle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (extras != null) {
            // Extras are copied before super runs, so framework keys written by super win if a
            // name collides.
            outState.putAll(extras);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs only after the content view exists, so view lookups performed by the
        // injector can find their targets.
        inject();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        inject();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        inject();
    }

    @Override
    public boolean isDead() {
        return destroyed;
    }

    @Override
    public void openActivity(Class<? extends Activity> class1) {
        openActivity(class1, null);
    }

    @Override
    public void openActivity(Class<? extends Activity> class1, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, class1);
        startActivity(intent);
    }

    @Override
    public void openActivityForResult(Class<? extends Activity> class1, Bundle bundle, int what) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, class1);
        startActivityForResult(intent, what);
    }

    @Override
    public void backForResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
        // The result is set before finish so it reaches the caller's onActivityResult.
        finish();
    }

    @Override
    public void backToActivity(Class<? extends Activity> activityClass, Bundle data) {
        Intent intent = new Intent();

        if (data != null) {
            intent.putExtras(data);
        }
        intent.setClass(this, activityClass);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance and
        // delivers the intent to that instance through onNewIntent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void openActivity(String action, Bundle data) {
        // The string is parsed as a URI and resolved by the system against ACTION_VIEW intent
        // filters; the result depends on which app matches.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        if (data != null) {
            intent.putExtras(data);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean shouldInject() {
        return false;
    }

    @Override
    public void inject() {
        if (shouldInject()) {
            Injector.inject(this);
        } else {
            Injector.inject(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean hasResumed() {
        return resumed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops the input method manager's reference to a view of this destroyed activity.
        InputMethodFixer.clearLastServedView(this);
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    @Override
    public void showToast(CharSequence text) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(text);
    }

    @Override
    public void showInputMethod(View view) {
        if (getContext() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void hideInputMethod(View view) {
        if (getContext() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void dealDecode(Result result, Bitmap bitmap, float v) {

    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
