/*
 * Builds a fixed-length vertical slide animation for a view, and provides a listener that forwards
 * every callback to an optional wrapped listener, so callers can subclass it and override only the
 * events they need.
 */
package com.darsh.multipleimageselect.helpers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {

    /**
     * Length of every animation from translateYAnim, in milliseconds.
     */
    private static final long DURATION = 200;

    /** view 的 translationY 从 from 移到 to */
    public static Animator translateYAnim(View view, float from, float to) {
        // The animator is returned unstarted; the caller adds listeners and calls start.
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to).setDuration(DURATION);
    }

    /** 空实现的监听，可包一个监听并把回调转给它 */
    public static class DefaultAnimatorListener implements Animator.AnimatorListener {

        /**
         * May be null, in which case every callback does nothing.
         */
        private final Animator.AnimatorListener delegate;

        public DefaultAnimatorListener(Animator.AnimatorListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (delegate != null) delegate.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (delegate != null) delegate.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (delegate != null) delegate.onAnimationCancel(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (delegate != null) delegate.onAnimationRepeat(animation);
        }
    }
}
