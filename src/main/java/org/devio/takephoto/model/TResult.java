/*
 * Wraps the images from one pick in a list, built either from a single image or from a list the
 * caller passes in.
 */
package org.devio.takephoto.model;

import java.util.ArrayList;

/**
 * 一次取图的结果
 */
public class TResult {

    private final ArrayList<TImage> images;

    /**
     * The list is stored as given and not copied, so getImages returns the very object the caller
     * passed in.
     */
    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public static TResult of(TImage image) {
        ArrayList<TImage> images = new ArrayList<>(1);
        images.add(image);
        return new TResult(images);
    }

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /** 第一张；没有图片时为 null */
    public TImage getImage() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
