/*
 * Receives changes to the selected image list and taps on a single image, given with its position
 * in that list.
 */
package com.zaltatro.mobile.business.community.callback;

import android.view.View;

import com.zaltatro.mobile.business.community.model.SelectedImage;

import java.util.ArrayList;

public interface ImageSelectCallback {

    void onImagesChanged(ArrayList<SelectedImage> selectedImages);

    void onImageClick(View sharedImageView, ArrayList<SelectedImage> selectedImages, int pos);
}
