/*
 * Carries a single flag, set through a builder, that says whether taken photos are turned upright.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class TakePhotoOptions implements Serializable {

    private boolean correctImage;

    /** 是否按 EXIF 方向把拍到的照片转正 */
    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        /**
         * The builder writes into this one instance and create returns it, so setters called after
         * create still change it.
         */
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
