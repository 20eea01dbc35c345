/*
 * Callback that receives a Bitmap once one is ready.
 */
package com.zaltatro.mobile.c;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
