/*
 * Gives ViewPager pages a common starting state on every frame: transformPage resets rotation,
 * scale, pivot and vertical offset, then sets the horizontal offset and alpha, then calls the
 * subclass hook transformChild and finally transformExtra. Subclasses steer the base step by
 * overriding isTranslationFixed and isFadeEnabled.
 */
package com.jalnedor.widgetslib.banner.b;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager页面切换动画的基类：先重置页面状态，再交给子类处理
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer
{

    @Override
    public void transformPage(View view, float position)
    {
        //对view进行动画操作
        applyBaseTransform(view, position);
        // Runs after the reset, so whatever the subclass sets is not overwritten by the base step.
        transformChild(view, position);
        transformExtra(view, position);
    }

    //重置View的状态，并设置平移和透明度
    protected void applyBaseTransform(View view, float position)
    {
        //这个是重置View的状态
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);

        //True if the page translation should be ignored. 默认false
        //如果这个页面平移应该被忽略。
        if (isTranslationFixed())
        {
            view.setTranslationX(0f);
        }
        else
        {
            // Both branches come to -width*position, which cancels the pager's own scroll so the
            // page stays in place; e.g. width 1080 at position 0.5 gives -540.
            view.setTranslationX(position < 0 ? view.getWidth() * position * -1 : -view.getWidth() * position);
        }
        //
        if (isFadeEnabled())
        {
            view.setAlpha((position <= -1.0F || position >= 1.0F) ? 0.0F : 1.0F);
        }
        else
        {
            view.setAlpha(1.0F);
        }

    }

    //不可见的页面是否设为透明
    protected boolean isFadeEnabled() {
        return true;
    }

    protected boolean isTranslationFixed()
    {
        return false;
    }

    //子类可在此做额外处理
    protected void transformExtra(View view, float position) {
    }

    protected final static float max(float a, float b) {
        return (a < b) ? b : a;
    }

    protected abstract void transformChild(View view, float position);
}
