package com.zaltatro.mobile.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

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
     * Moves the view horizontally from fromX to toX (translationX, in pixels).
     */
    public static Animator translateX(View view, float fromX, float toX) {
        return ObjectAnimator.ofFloat(view, "translationX", fromX, toX).setDuration(DURATION);
    }

    /**
     * Fades the view's alpha from one value to the other (not started).
     */
    public static Animator ofAlpha(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(DURATION);
    }

    /**
     * Plays the animators together; null entries are skipped.
     */
    public static Animator combine(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        for (Animator animator : animators) {
            if (animator == null) {
                continue;
            }
            if (builder == null) {
                builder = set.play(animator);
            } else {
                builder.with(animator);
            }
        }
        return set;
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

    /**
     * Shows the view, fading it in; the listener (may be null) hears the animation.
     */
    public static void fadeIn(View view, Animation.AnimationListener listener) {
        fade(view, 0F, 1F, View.VISIBLE, listener);
    }

    /**
     * Fades the view out and hides it; the listener (may be null) hears the animation.
     */
    public static void fadeOut(View view, Animation.AnimationListener listener) {
        fade(view, 1F, 0F, View.GONE, listener);
    }

    /**
     * Turns the view from one angle to the other (rotation, in degrees; not started).
     */
    public static Animator rotate(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(DURATION);
    }

    /**
     * Shows the view, unfolding it downwards from its top; the listener (may be null) hears the
     * animation.
     */
    public static void expand(View view, Animation.AnimationListener listener) {
        fold(view, 0F, 1F, View.VISIBLE, listener);
    }

    /**
     * Folds the view up to its top and hides it; the listener (may be null) hears the animation.
     */
    public static void collapse(View view, Animation.AnimationListener listener) {
        fold(view, 1F, 0F, View.GONE, listener);
    }

    private static void fold(View view, float from, float to, int visibility, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1F, 1F, from, to, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }

    private static void fade(View view, float from, float to, int visibility, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
