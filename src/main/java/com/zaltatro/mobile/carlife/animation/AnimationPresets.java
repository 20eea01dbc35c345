/*
 * Builds ready-made view animations as AnimationSet objects, plus two helpers that wrap a bounce
 * preset in a LayoutAnimationController for staggering list children. Every factory creates a new
 * set on each call, so a caller can start or change one without touching another view's animation.
 * Translations use RELATIVE_TO_SELF, so an offset of 1 means one full width or height of the
 * animated view rather than a pixel count. The bounce presets place several translations on one
 * timeline through start offsets, and each phase starts from the value where the previous one
 * ended.
 */
package com.zaltatro.mobile.carlife.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Static class with some useful AnimationSet presets.
 */
public class AnimationPresets {

    /**
     * Attaches a left-bounce layout animation to the list and replays it at once. The list must
     * already have an adapter, because getAdapter() is dereferenced without a check.
     */
    public static void applyListAnimation(RecyclerView listview) {
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(AnimationPresets.createBounceFromLeft());
        // The delay is a fraction of the child animation's duration, so with the 400 ms set each
        // successive child starts about 40 ms (0.1 × 400) after the one before it.
        layoutAnimationController.setDelay(0.1f);
        // ORDER_NORMAL staggers children in index order, so the first visible row enters first.
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // The controller is set before the rebind so the layout pass that notifyDataSetChanged
        // triggers is the one scheduleLayoutAnimation animates.
        listview.setLayoutAnimation(layoutAnimationController);
        listview.getAdapter().notifyDataSetChanged();
        listview.scheduleLayoutAnimation();
    }

    /**
     * Same staggered controller as applyListAnimation, but built on the right-bounce set and
     * returned unattached, so the caller chooses which ViewGroup gets it and when it runs.
     */
    public static LayoutAnimationController createLayoutController() {
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(AnimationPresets.createBounceFromRight());
        layoutAnimationController.setDelay(0.1f);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return layoutAnimationController;
    }

    /**
     * Creates an AnimationSet that lets a view bounce in from the left.
     *
     * @return AnimationSet
     */
    public static AnimationSet createBounceFromLeft() {
        // The true flag makes the set share one interpolator with the children it holds.
        AnimationSet bounceAnimation = new AnimationSet(true);

        // from left to center
        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, +0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // t1 moves from one full width left of the final spot (-1) to 10% of the width past it on
        // the right (+0.1), so the view overshoots during the first 300 ms.
        t1.setDuration(300);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        // bounce
        TranslateAnimation t2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +0.1f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // t2 starts at 300 ms, as t1's 300 ms ends, and swings from +0.1 back to -0.1 of the width
        // in 50 ms, which is the visible bounce.
        t2.setStartOffset(300);
        t2.setInterpolator(new DecelerateInterpolator());
        t2.setDuration(50);

        // re-position
        TranslateAnimation t3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, +0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // t3 starts at 350 ms (300 + 50) and settles from -0.1 to 0 over 50 ms, so the last phase
        // ends at 400 ms.
        t3.setStartOffset(350);
        t3.setInterpolator(new DecelerateInterpolator());
        t3.setDuration(50);

        // alpha
        AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
        a1.setDuration(400);
        a1.setInterpolator(new AccelerateDecelerateInterpolator());

        // Children are added in timeline order, and the horizontal values chain -1 → +0.1 → -0.1 →
        // 0 so each phase begins where the previous one stopped.
        bounceAnimation.addAnimation(t1);
        bounceAnimation.addAnimation(t2);
        bounceAnimation.addAnimation(t3);
        bounceAnimation.setDuration(400);

        return bounceAnimation;
    }

    /**
     * Creates an AnimationSet that lets a view bounce in from the right.
     *
     * @return AnimationSet
     */
    public static AnimationSet createBounceFromRight() {
        // Mirror image of createBounceFromLeft: the same 0, 300 and 350 ms timeline with every
        // horizontal value negated, so the view enters from one width to the right, overshoots to
        // -0.1, bounces to +0.1 and settles at 0.
        AnimationSet bounceAnimation = new AnimationSet(true);

        // from right to center
        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        t1.setDuration(300);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        // bounce
        TranslateAnimation t2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, +0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        t2.setStartOffset(300);
        t2.setInterpolator(new DecelerateInterpolator());
        t2.setDuration(50);

        // re-position
        TranslateAnimation t3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +0.1f,
                Animation.RELATIVE_TO_SELF, +0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        t3.setStartOffset(350);
        t3.setInterpolator(new DecelerateInterpolator());
        t3.setDuration(50);

        // alpha
        AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
        // a1 fades from half opacity (0.5) to fully opaque over the same 400 ms as the
        // translations.
        a1.setDuration(400);
        a1.setInterpolator(new AccelerateDecelerateInterpolator());

        bounceAnimation.addAnimation(t1);
        bounceAnimation.addAnimation(t2);
        bounceAnimation.addAnimation(t3);
        // The fade is added to this set alongside the three translations, so the view brightens
        // while it slides in.
        bounceAnimation.addAnimation(a1);
        bounceAnimation.setDuration(400);

        return bounceAnimation;
    }

    /**
     * Creates an AnimationSet that lets a view bounce in from below.
     *
     * @return AnimationSet
     */
    public static AnimationSet createDropBounce() {
        // Vertical-only bounce: t1 rises from five view heights below (5f; positive Y is downward)
        // to 20% of the height above the rest position (-0.2) over 400 ms. t2 then drops to 20%
        // below between 400 and 450 ms, and t3 settles to 0 by 500 ms.
        AnimationSet bounceAnimation = new AnimationSet(true);

        // from below to just above the final position
        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 5f,
                Animation.RELATIVE_TO_SELF, -0.2f);
        t1.setDuration(400);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        // bounce
        TranslateAnimation t2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, +0.2f);
        t2.setStartOffset(400);
        t2.setInterpolator(new DecelerateInterpolator());
        t2.setDuration(50);

        // re-position
        TranslateAnimation t3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +0.2f,
                Animation.RELATIVE_TO_SELF, +0f);
        t3.setStartOffset(450);
        t3.setInterpolator(new DecelerateInterpolator());
        t3.setDuration(50);

        bounceAnimation.addAnimation(t1);
        bounceAnimation.addAnimation(t2);
        bounceAnimation.addAnimation(t3);
        bounceAnimation.setDuration(500);

        return bounceAnimation;
    }

    /**
     * Creates an AnimationSet that lets a view bounce in from below quickly.
     *
     * @return AnimationSet
     */
    public static AnimationSet createDropBounceShort() {
        // Uses the same vertical values as createDropBounce, but t1 lasts 200 ms and the set is
        // given 300 ms. t2 and t3 keep their 400 and 450 ms start offsets.
        AnimationSet bounceAnimation = new AnimationSet(true);

        // from below to just above the final position
        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 5f,
                Animation.RELATIVE_TO_SELF, -0.2f);
        t1.setDuration(200);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        // bounce
        TranslateAnimation t2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, +0.2f);
        t2.setStartOffset(400);
        t2.setInterpolator(new DecelerateInterpolator());
        t2.setDuration(50);

        // re-position
        TranslateAnimation t3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +0.2f,
                Animation.RELATIVE_TO_SELF, +0f);
        t3.setStartOffset(450);
        t3.setInterpolator(new DecelerateInterpolator());
        t3.setDuration(50);

        bounceAnimation.addAnimation(t1);
        bounceAnimation.addAnimation(t2);
        bounceAnimation.addAnimation(t3);
        bounceAnimation.setDuration(300);

        return bounceAnimation;
    }

    /**
     * Creates an AnimationSet that lets a view bounce in from below.
     *
     * @return AnimationSet
     */
    public static AnimationSet createDropBounceLong() {
        // Uses the same values as createDropBounce: a 400 ms rise, a bounce at 400 ms, a settle at
        // 450 ms and 500 ms in total.
        AnimationSet bounceAnimation = new AnimationSet(true);

        // from below to just above the final position
        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 5f,
                Animation.RELATIVE_TO_SELF, -0.2f);
        t1.setDuration(400);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        // bounce
        TranslateAnimation t2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, +0.2f);
        t2.setStartOffset(400);
        t2.setInterpolator(new DecelerateInterpolator());
        t2.setDuration(50);

        // re-position
        TranslateAnimation t3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +0.2f,
                Animation.RELATIVE_TO_SELF, +0f);
        t3.setStartOffset(450);
        t3.setInterpolator(new DecelerateInterpolator());
        t3.setDuration(50);

        bounceAnimation.addAnimation(t1);
        bounceAnimation.addAnimation(t2);
        bounceAnimation.addAnimation(t3);
        bounceAnimation.setDuration(500);

        return bounceAnimation;
    }

    /**
     * Creates an AnimationSet that slides a view from the bottom up.
     *
     * @return AnimationSet
     */
    public static AnimationSet createSlideUp() {
        // One translation from 2.5 view heights below the rest position to the rest position over
        // 400 ms, slowing as it arrives.
        AnimationSet slideUpAnimation = new AnimationSet(true);

        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        t1.setDuration(400);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        slideUpAnimation.addAnimation(t1);
        slideUpAnimation.setDuration(400);

        return slideUpAnimation;
    }

    /**
     * Creates an AnimationSet that slides a view from the top down.
     *
     * @return AnimationSet
     */
    public static AnimationSet createSlideDown() {
        // The opposite of createSlideUp: it starts 2.5 view heights above (-2.5, since negative Y
        // is upward) and ends in place after 400 ms.
        AnimationSet slideDownAnimation = new AnimationSet(true);

        TranslateAnimation t1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -2.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        t1.setDuration(400);
        t1.setInterpolator(new DecelerateInterpolator());
        t1.setStartOffset(0);

        slideDownAnimation.addAnimation(t1);
        slideDownAnimation.setDuration(400);

        return slideDownAnimation;
    }

    /**
     * Creates an AnimationSet that zooms a view in.
     *
     * @return AnimationSet
     */
    public static AnimationSet createZoomIn() {
        // Scales from 10% to full size on both axes. Pivot values of 0.5 RELATIVE_TO_SELF put the
        // pivot at the view's centre, so the view grows outward evenly instead of from its
        // top-left corner.
        AnimationSet zoomAnimation = new AnimationSet(true);

        ScaleAnimation s1 = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s1.setInterpolator(new DecelerateInterpolator());
        s1.setDuration(400);

        zoomAnimation.addAnimation(s1);
        zoomAnimation.setDuration(400);

        return zoomAnimation;
    }

    /**
     * Creates an AnimationSet that zooms a view out.
     *
     * @return AnimationSet
     */
    public static AnimationSet createZoomOut() {
        // Starts at 2.1 times full size and shrinks to normal size about the centre, so the view
        // appears to settle down onto the screen.
        AnimationSet zoomAnimation = new AnimationSet(true);

        ScaleAnimation s1 = new ScaleAnimation(2.1f, 1f, 2.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s1.setInterpolator(new DecelerateInterpolator());
        s1.setDuration(400);

        zoomAnimation.addAnimation(s1);
        zoomAnimation.setDuration(400);

        return zoomAnimation;
    }

    /**
     * Fades from 0.1 opacity to opaque over 400 ms, so the view is faintly visible from the first
     * frame instead of starting fully transparent.
     */
    public static AnimationSet createFadeIn() {
        AnimationSet fadeAnimation = new AnimationSet(true);

        AlphaAnimation a1 = new AlphaAnimation(0.1f, 1f);
        a1.setInterpolator(new DecelerateInterpolator());
        a1.setDuration(400);

        fadeAnimation.addAnimation(a1);
        fadeAnimation.setDuration(400);

        return fadeAnimation;
    }

    /**
     * Turns from 30 degrees back to 0 about the view's centre over 400 ms. In Android's rotation
     * sense, positive degrees are clockwise.
     */
    public static AnimationSet createRotateIn() {
        AnimationSet rotateAnimation = new AnimationSet(true);

        RotateAnimation r1 = new RotateAnimation(30f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        r1.setDuration(400);
        r1.setInterpolator(new DecelerateInterpolator());

        rotateAnimation.addAnimation(r1);
        rotateAnimation.setDuration(400);

        return rotateAnimation;
    }
}
