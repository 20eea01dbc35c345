/*
 * Callbacks for one ImageCompressor.launch: onStart first, then onSuccess or onError.
 */
package com.jalnedor.utilslib.imgcompress;

import java.io.File;

/**
 * 压缩回调，均在主线程
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
