/*
 * Crop settings, built with Builder and read by TakePhotoImpl when it starts a crop. It is
 * Serializable so it can be kept in a saved bundle.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * 裁剪参数：宽高比（aspectX:aspectY）或输出尺寸（outputX × outputY）
 */
public class CropOptions implements Serializable {

    /**
     * Each value defaults to 0; TakePhotoImpl only sends a pair when both values are positive.
     */
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    /**
     * Every setter changes the same CropOptions instance, and create returns that instance, so
     * setters called after create still change it.
     */
    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /** 用应用内的裁剪界面，而不是调起其它应用 */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
