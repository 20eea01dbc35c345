/*
 * Sets a view's shared-element transition name to an image's path, so the same image shown on two
 * screens can be matched during a transition animation.
 */
package com.darsh.multipleimageselect.helpers;

import android.text.TextUtils;
import android.view.View;

import com.darsh.multipleimageselect.models.Image;
import com.jalnedor.shareelement.compat.SharedElementCompat;
import com.jalnedor.shareelement.SharedElement;

public class SceneTransitionAnimationUtils {

    /**
     * 设置动画名称
     */
    public static void setTransitionName(View view, Image name) {
        // Null views, null images and empty paths are silently skipped.
        if(view == null || name == null || TextUtils.isEmpty(name.path)) {
            return;
        }

        SharedElementCompat.applyTransitionName(new SharedElement(view, name.path));
    }
}
