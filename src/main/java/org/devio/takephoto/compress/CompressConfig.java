/*
 * Limits for CompressImageUtil: the longest side in pixels and the output size in bytes. It is
 * Serializable so TakePhotoImpl can keep it in a saved bundle; the setters return this so calls
 * can be chained.
 */
package org.devio.takephoto.compress;

import java.io.Serializable;

/**
 * 压缩参数：长边不超过 maxPixel（px），文件不超过 maxSize（字节）
 */
public class CompressConfig implements Serializable {

    public static final int DEFAULT_MAX_PIXEL = 1200;
    /**
     * 100 * 1024 = 102400 bytes.
     */
    public static final int DEFAULT_MAX_SIZE = 100 * 1024;

    private int maxPixel = DEFAULT_MAX_PIXEL;
    private int maxSize = DEFAULT_MAX_SIZE;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public CompressConfig setMaxPixel(int maxPixel) {
        this.maxPixel = maxPixel;
        return this;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public CompressConfig setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }
}
