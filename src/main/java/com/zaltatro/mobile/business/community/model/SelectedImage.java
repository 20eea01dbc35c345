/*
 * Serializable wrapper around a takephoto TImage. wrap builds one from a source string, marked
 * with FromType.OTHER.
 */
package com.zaltatro.mobile.business.community.model;

import java.io.Serializable;

import org.devio.takephoto.model.TImage;

public class SelectedImage implements Serializable {
    public TImage image;

    public SelectedImage(TImage image) {
        this.image = image;
    }

    public static SelectedImage wrap(String src) {
        TImage of = TImage.of(src, TImage.FromType.OTHER);
        return new SelectedImage(of);
    }
}
