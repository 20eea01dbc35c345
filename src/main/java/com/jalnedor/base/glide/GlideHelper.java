/*
 * Thin static entry points to Glide.with for a Context, View or Fragment, returning the
 * RequestManager whose requests follow that owner's lifecycle.
 */
package com.jalnedor.base.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 请求入口，请求随传入的 Context / View / Fragment 的生命周期取消
 */
public class GlideHelper {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
