/*
 * Download progress indicator: a ColorProgressBar pinned to the bottom, with an image (the car)
 * that slides along it. Construction reads colors, bar height and an optional car drawable from
 * the myMagicProgress attributes and adds both children; the bar's layout params are replaced
 * once, on the first global layout. animateProgress sets the bar value and animates the car's
 * horizontal translation by an amount proportional to the change, notifying a registered listener
 * when an animation toward 100 or more ends.
 */
package com.zaltatro.mobile.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.mobile.R;

/**
 * 下载进度条
 */

public class MyProgress extends RelativeLayout {
    private static final String TAG = "MyProgress";

    private Context context;
    private int primaryColor;
    private int secondaryColor;
    private float progressHeight;
    private float unusedSize;

    ObjectAnimator animator;
    private ColorProgressBar progressBar;
    private ImageView carView;
    private AnimatorFinishListener finishListener;

    /**
     * Cleared on the first global layout so updateBarLayout runs once, even though the layout
     * listener stays registered.
     */
    private boolean needsLayout = true;

    DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 读取自定义的属性并添加子控件
        readAttributes(attrs);

        // The listener fires on every layout pass of the view tree; onLayoutReady lets only the
        // first one through.
        getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutReady);
    }

    /**
     * 布局加载完毕的回调
     */
    private void onLayoutReady() {
        if (needsLayout) {
            needsLayout = false;
            //布局加载完毕的回调方法
            updateBarLayout();
        }
    }

    /**
     * 读取自定义的属性
     *
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        needsLayout = true;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.myMagicProgress);
        int indexCount = ta.getIndexCount();
        Drawable drawable = null;
        // Only attributes present in XML are visited; absent ones leave the colors and height at 0
        // and the drawable null.
        for (int i = 0; i < indexCount; i++) {
            int typedArrayIndex = ta.getIndex(i);
            switch (typedArrayIndex) {
                case 1:
                    primaryColor = ta.getColor(typedArrayIndex, Color.GRAY);
                    break;
                case 2:
                    secondaryColor = ta.getColor(typedArrayIndex, Color.GRAY);
                    break;
                case 4:
                    progressHeight = ta.getDimension(typedArrayIndex, 0);
                    break;
                case 3:
                    drawable = ta.getDrawable(3);
                    break;
            }
        }
        ta.recycle();

        //添加进度条
        progressBar = new ColorProgressBar(getContext());
        // The height is truncated to whole pixels here and again in updateBarLayout.
        progressBar.setProgressHeight((int)progressHeight);

        //改变一下进度条的颜色
        progressBar.setColorSecondProgress(secondaryColor);
        progressBar.setColorProgress(primaryColor);

        //添加控制移动的图片
        carView = new ImageView(getContext());
        if (drawable == null) {
            //使用默认的car
            carView.setImageResource(R.drawable.download_progress_car);
        } else {
            //使用设置的car
            carView.setImageDrawable(drawable);
        }
        //设置初始的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        carView.setLayoutParams(params);
        // Posted so it runs after the image has been measured; getWidth would still be 0 at this
        // point.
        carView.post(this::moveCarOffscreen);

        addView(progressBar);
        addView(carView);
    }

    /**
     * 把控制的view移动屏幕外边，我们自己看不到，但是默认显示在屏幕左上角
     */
    private void moveCarOffscreen() {
        // Places the car its own width to the left of this view's left edge, so it starts just
        // outside the view.
        carView.setX(-carView.getWidth());
    }

    public void updateBarLayout() {
        //更新底部进度条的长度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             (int) progressHeight);
        // Full width and the attribute height, aligned to the bottom like the car.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBar.setLayoutParams(params);
    }

    /**
     * 保证小车的移动范围只在进度条上
     * @param proposedX
     * @return
     */
    public float clampToBar (float proposedX) {
        float newX = proposedX;
        // Keeps a position within 0 and the bar's width: with a 400 px bar, -15 becomes 0 and 430
        // becomes 400.
        if (newX < 0) {
            newX = 0;
        } else if (newX > progressBar.getWidth()) {
            newX = progressBar.getWidth();
        }
        return newX;
    }

    /**
     * 得到当前的进度条值
     * @param proposedX
     * @return
     */
    public int getCurrentProgress(float proposedX) {
        return progressBar.getCurProgress();
    }

    /**
     * 更新界面效果,动画快速移动并显示
     */
    public void animateProgress (int progressValue) {
        int curProgressValue = progressBar.getCurProgress(); // 得到当前的值，用来判断前进还是后退
        // While an animation runs, every update except exactly 100 is dropped without changing the
        // bar, so the next accepted update measures its distance from the older value.
        if (animator != null && animator.isRunning() && progressValue != 100){
            return;
        }
        //改变进度条的值
        progressBar.setProgress(progressValue);
        // Reached only for an update of 100; listeners are removed before end() so ending the old
        // animation does not fire an earlier finish callback.
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.end();
        }

        // The car moves by change × (width / 1000) × 10, i.e. change × width / 100: with a 500 px
        // bar going from 20 to 50 it travels 30 × 0.5 × 10 = 150 px, 30% of the width; a lower
        // value moves it left.
        float a = Float.valueOf(progressBar.getWidth()) / 1000; // 进度条宽度的千分之一
        float b = (progressValue - curProgressValue) * a; // 加入小车移动速率系数

        animator = ObjectAnimator.ofFloat(carView, "translationX", carView.getX(), carView.getX() + b * 10);
        animator.setDuration(1000);
        animator.setInterpolator(interpolator);
        animator.start();

        // Attaching the listener after start still works, since onAnimationEnd fires later; only
        // updates of 100 or more get it.
        if (progressValue >= 100) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            });
        }
    }

    public void setOnAnimatorFinishListener(AnimatorFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Called when the car's animation toward 100 or more ends.
     */
    public interface AnimatorFinishListener {
        void onFinish();
    }
}
