/*
 * Shows exactly one of three views and hides the other two, chosen by setState with STATE_ONE,
 * STATE_TWO or STATE_THREE.
 */
package com.mitador.ui.helper;

import android.content.Context;
import android.view.View;

/**
 * 支持传入三个View或者空View的帮助类，用于切换这三个View的显示效果，
 * 适用于需要切换View显示的场景，只需要new一个出来并通过setState方法切换显示即可
 */
public class ViewStateSwitcher {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

    private final View firstView;
    private final View secondView;
    private final View thirdView;

    /**
     * Null views are replaced by a single shared placeholder View that is never attached, so
     * setState can set visibility on all three slots without null checks.
     */
    public ViewStateSwitcher(Context context, View firstView, View secondView, View thirdView) {
        View placehoderView = new View(context);
        this.firstView = firstView == null ? placehoderView : firstView;
        this.secondView = secondView == null ? placehoderView : secondView;
        this.thirdView = thirdView == null ? placehoderView : thirdView;
    }

    /**
     * For example setState(2) makes the second view VISIBLE and the first and third GONE; any
     * value other than 1, 2 or 3 leaves all visibilities unchanged.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_ONE:
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.GONE);
                thirdView.setVisibility(View.GONE);
                break;

            case STATE_TWO:
                secondView.setVisibility(View.VISIBLE);
                firstView.setVisibility(View.GONE);
                thirdView.setVisibility(View.GONE);
                break;

            case STATE_THREE:
                thirdView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.GONE);
                firstView.setVisibility(View.GONE);
                break;

        }
    }

}
