/*
 * Hides whether an Activity or a Fragment started a request. Activity starts and permission
 * requests go through the Fragment when there is one, so results come back to the Fragment's
 * callbacks.
 */
package org.devio.takephoto.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 发起取图的 Activity 或 Fragment；结果回到发起方
 */
public class TContextWrap {

    private final Activity activity;
    private final Fragment fragment;

    private TContextWrap(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity, null);
    }

    public static TContextWrap of(Fragment fragment) {
        // The Activity is stored at wrap time, but getActivity always asks the Fragment again.
        return new TContextWrap(fragment.getActivity(), fragment);
    }

    public Activity getActivity() {
        // For a Fragment this uses requireActivity, which throws when the Fragment is not
        // attached.
        return fragment != null ? fragment.requireActivity() : activity;
    }

    /** 由 Activity 发起时为 null */
    public Fragment getFragment() {
        return fragment;
    }

    /**
     * TakePhotoImpl passes null options except when opening the browser.
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode, options);
        } else {
            activity.startActivityForResult(intent, requestCode, options);
        }
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
