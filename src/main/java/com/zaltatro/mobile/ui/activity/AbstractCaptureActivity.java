/*
 * Base for scan screens that adds page-host behaviour to the capture activity. It keeps an extras
 * bundle across recreation and tracks whether the page is resumed or destroyed. It runs view
 * injection after every content view is set. It also builds intents to open pages, return results
 * and jump back. Each navigation method copies an optional bundle into an explicit or view intent
 * before starting it, and isVisibleToUser and isPageDestroyed expose the lifecycle flags to
 * callers.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mitador.ui.PageHost;
import com.mitador.utils.inject.Injector;
import com.google.zxing.Result;
import com.google.zxing.client.android.BaseCaptureActivity;

/**
 * 扫一扫，抽象类
 */
public abstract class AbstractCaptureActivity extends BaseCaptureActivity implements PageHost {

    /**
     * 是否销毁
     */
    private boolean destroyed;
    /**
     * 是否展现页面
     */
    private boolean resumed;
    /**
     * 扩展数据
     */
    protected Bundle extras;

    @Override public Context getContext() {
        return this;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch the extras come from the launching intent. After recreation they come
        // from the saved state, which onSaveInstanceState filled with the previous extras. That
        // restored bundle is the whole saved state, so it also carries the keys the framework
        // saved.
        this.extras = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        // getExtras returns null when the intent has no extras, so this fallback means extras is
        // never null once onCreate returns.
        if (this.extras == null) {
            this.extras = new Bundle();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        if (extras != null) {
            // Copies the extras into outState before super saves its own keys, so both end up in
            // the bundle that onCreate later reads back.
            outState.putAll(extras);
        }
        super.onSaveInstanceState(outState);
    }

    @Override protected void onResume() {
        super.onResume();
        // Together with onPause, this keeps resumed true only between onResume and onPause, which
        // is what isVisibleToUser reports.
        this.resumed = true;
    }

    @Override protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super has set the layout, in all three overloads, so it always
        // works on the current content view.
        Injector.inject(this);
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        Injector.inject(this);
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        Injector.inject(this);
    }

    /**
     * @see com.mitador.ui.PageHost#openActivity(Class)
     */
    @Override public void openActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        // The bundle is optional: null skips putExtras and starts the target with no extras.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, activityClass);
        startActivity(intent);
    }

    @Override public void openActivity(Class<? extends Activity> activityClass) {
        this.openActivity(activityClass, null);
    }

    /**
     * @see PageHost#openActivityForResult(Class, Bundle, int)
     */
    @Override public void openActivityForResult(Class<? extends Activity> activityClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, activityClass);
        // The result comes back through onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * @see com.mitador.ui.PageHost#backForResult(int, Bundle)
     */
    @Override public void backForResult(int resultCode, Bundle bundle) {
        // A non-null intent is always sent, even when bundle is null, so the caller gets
        // resultCode with possibly empty extras before this page finishes.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * @param activityClass 要返回的页面
     * @param bundle        参数
     * @see com.mitador.ui.PageHost#backToActivity(Class, Bundle)
     */
    @Override public void backToActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, activityClass);
        // If the target is already in the task, the pages above it are closed and the existing
        // instance gets onNewIntent instead of being recreated. Otherwise a new instance starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override public void openActivity(String uri, Bundle bundle) {
        // Uri.parse does not validate the string; if no activity handles the view intent,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // URI 页面默认回到指定的Activity
        startActivity(intent);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public boolean isVisibleToUser() {
        return resumed;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy and never reset, so isPageDestroyed stays true for the rest of
        // this instance's life.
        this.destroyed = true;
    }

    public boolean isPageDestroyed() {
        return this.destroyed;
    }

    /**
     * 显示提示消息
     */
    @Override
    public void showToast(CharSequence msg) {
        Context context = getContext();
        if (context == null) return;
        // The toast is built on this activity and shown for the long duration.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 打开输入法
     */
    @Override
    public void showInputMethod(View view) {
        Context context = getContext();
        if (context == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the request is skipped rather than throwing.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭输入法
     */
    @Override
    public void hideInputMethod(View view) {
        Context context = getContext();
        if (context == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen. The
            // view's window token picks which window's input is closed.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {

    }

    @Override public SurfaceView getSurfaceView() {
        return null;
    }
}
