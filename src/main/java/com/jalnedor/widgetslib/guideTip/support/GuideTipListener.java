/*
 * Callbacks a guide overlay uses to report highlight taps, showing and dismissal.
 */
package com.jalnedor.widgetslib.guideTip.support;

import android.view.View;

/**
 * 引导层事件
 */
public interface GuideTipListener {

    /** 点中了高亮区域对应的 View */
    void onHighlightClick(View view);

    void onShow();

    void onDismiss();
}
