/*
 * Inflates its own layout, binds the annotated child views, and slides three of them, the message
 * tip, the location button and the smart guide bar, left out of view or back in. scheduleHide
 * posts hideRunnable through DelayUtils; cancelHide removes it and sets the cancelled flag that
 * makes any later run return early. The idle flag gates both slide animations, and each
 * animation's end or cancel listener sets it back to true.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.utils.AnimationHelper;

/**
 * Action panel with animator
 */
public class ActionPanel extends RelativeLayout {

    @From(R.id.zdc_id__message_tip)
    public FrameLayout messageTip;
    @From(R.id.zdc_id_new_message_tip)
    public View newMessageTip;
    @From(R.id.zdc_id_chat)
    public FrameLayout chatButton;
    @From(R.id.zdc_id_report)
    public FrameLayout reportButton;
    @From(R.id.zdc_id_location)
    public FrameLayout locationButton;
    @From(R.id.zdc_id_smart_guide_panel_bar)
    public View smartGuideBar;

    @From(R.id.view_flipper)
    public ViewFlipper viewFlipper;
    @From(R.id.layout_global_message)
    public LinearLayout globalMessageLayout;
    @From(R.id.iv_arrow_right)
    public ImageView arrowRight;
    @From(R.id.zdc_motocade_icon)
    public ImageView motocadeIcon;

    /**
     * Has the same value as the literal in scheduleHide, which does not read this constant, so
     * changing the constant alone leaves the delay unchanged.
     */
    public static final int HIDE_DELAY_MS = 15;

    /**
     * Becomes true in cancelHide and is not reset anywhere in this class, so once cancelHide has
     * run, later scheduled hides do nothing.
     */
    private boolean cancelled = false;
    private boolean idle = true;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            slideOut();
        }
    };

    public ActionPanel(Context context) {
        this(context, null);
    }

    public ActionPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_action_panel, this, true);
        // Injection follows inflation with attachToRoot true, so the ids named in the @From fields
        // are already children of this view when it runs.
        Injector.inject(this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * schedule a hide operation
     */
    public void scheduleHide() {
        DelayUtils.postDelayed(hideRunnable, 15L);
    }

    /**
     * cancel hiding
     */
    public void cancelHide() {
        cancelled = true;
        idle = true;
        DelayUtils.removeCallbacks(hideRunnable);
    }

    private void slideOut() {
        if (!idle) return;
        // Each view moves from its resting place to minus its measured width; a 120-pixel-wide tip
        // slides from translationX 0 to -120, fully past its own left edge, and before the first
        // measure pass the width is 0 and nothing moves.
        Animator animator0 = AnimationHelper.translateX(messageTip, 0f, -messageTip.getMeasuredWidth());
        Animator animator1 = AnimationHelper.translateX(locationButton, 0f, -locationButton.getMeasuredWidth());
        Animator animator2 = AnimationHelper.translateX(smartGuideBar, 0f, -smartGuideBar.getMeasuredWidth());
        (new AnimationHelper.AnimatorBuilder(
                AnimationHelper.combine(animator0, animator1, animator2), new AnimatorListenerAdapter() {
            // End and cancel both restore idle, so an interrupted slide does not block the next
            // one.
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                idle = true;
            }
            @Override public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                idle = true;
            }
        })).start();
    }

    private void slideIn() {
        if (!idle) return;
        // Mirrors slideOut: each view starts one measured width to the left and returns to
        // translationX 0.
        Animator animator0 = AnimationHelper.translateX(messageTip, -messageTip.getMeasuredWidth(), 0f);
        Animator animator1 = AnimationHelper.translateX(locationButton, -locationButton.getMeasuredWidth(), 0f);
        Animator animator2 = AnimationHelper.translateX(smartGuideBar, -smartGuideBar.getMeasuredWidth(), 0f);
        (new AnimationHelper.AnimatorBuilder(
                AnimationHelper.combine(animator0, animator1, animator2), new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                idle = true;
            }
            @Override public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                idle = true;
            }
        })).start();
    }

}
