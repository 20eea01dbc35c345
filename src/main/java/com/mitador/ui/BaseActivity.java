/*
 * Base page that keeps its start data across recreation, tracks whether it is resumed or
 * destroyed, binds injected views whenever content is set, and builds PageHost's navigation,
 * result, toast and keyboard calls on Intents. onCreate fills mBundle from the saved state if
 * there is one, else from the launch extras. onSaveInstanceState copies it back into the outgoing
 * state, so the two methods depend on each other. The navigation methods copy an optional Bundle
 * into the Intent as extras.
 */
package com.mitador.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitador.utils.inject.Injector;

/**
 * Base of the app's pages.
 *
 * <p>{@link #mBundle} holds the launch extras (or the saved state after recreation) and is never
 * null after onCreate. Each setContentView binds the page's injected view fields.</p>
 */
public class BaseActivity extends AppCompatActivity implements PageHost {

    /**
     * 扩展数据: the intent extras
     */
    protected Bundle mBundle;
    /**
     * 是否销毁
     */
    protected boolean mIsDestroyed;
    /**
     * 是否展现页面
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state wins over the intent because onSaveInstanceState copied mBundle into it;
        // it also carries the entries the framework saved itself.
        mBundle = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        // Launching with no extras gives null here, so an empty bundle keeps mBundle non-null.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mBundle != null) {
            // onCreate reads the extras back from the saved state after recreation.
            outState.putAll(mBundle);
        }
        // Called after putAll, so a key the framework writes under the same name replaces the
        // page's entry.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so isVisibleToUser turns true only once the framework's resume
        // has finished.
        mResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause, so isVisibleToUser is false from onPause until the next
        // onResume.
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Never reset: a destroyed page stays dead, and both isDead and isTerminated report this
        // flag.
        mIsDestroyed = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The views exist now, so the injected fields can be bound.
        Injector.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Injector.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        Injector.inject(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isDead() {
        return mIsDestroyed;
    }

    public boolean isTerminated() {
        return mIsDestroyed;
    }

    @Override
    public boolean isVisibleToUser() {
        return mResumed;
    }

    @Override
    public void openActivity(Class<? extends Activity> activityClass) {
        openActivity(activityClass, null);
    }

    @Override
    public void openActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void openActivity(String uri, Bundle bundle) {
        // Uri.parse needs a non-null string, and the system picks the target from the URI rather
        // than by class.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces all flags with these two, so a handling page already on this task's
        // stack is brought back and the pages above it close.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void openActivityForResult(Class<? extends Activity> activityClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this page's onActivityResult under requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void backForResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setResult must come before finish for the result to reach the caller; with a null bundle
        // the result intent is empty.
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void backToActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // An existing instance of the target gets the intent in onNewIntent; the pages above it close.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 显示提示消息
     */
    @Override
    public void showToast(CharSequence msg) {
        // Uses the page itself as the context and always the long duration.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 打开输入法
     */
    @Override
    public void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks this as no explicit user request, so the system may decline; the
            // view should normally hold focus.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭输入法
     */
    @Override
    public void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the view, so any view attached to this window works;
            // HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
