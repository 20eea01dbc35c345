package com.zaltatro.mobile.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public final class AnimationHelper {

    private static final long DURATION = 300;

    private AnimationHelper() {
    }

    /**
     * Moves the view vertically from fromY to toY (translationY, in pixels).
     */
    public static Animator translateY(View view, float fromY, float toY) {
        return ObjectAnimator.ofFloat(view, "translationY", fromY, toY).setDuration(DURATION);
    }

    /**
     * Starts an animator with an optional listener.
     */
    public static class AnimatorBuilder {
        private final Animator animator;

        public AnimatorBuilder(Animator animator, Animator.AnimatorListener listener) {
            this.animator = animator;
            if (listener != null) {
                animator.addListener(listener);
            }
        }

        public Animator start() {
            animator.start();
            return animator;
        }
    }
}
