/*
 * Its constructor finds the dot container by id inside the given view and stores it on the target
 * indicator.
 */
package com.zaltatro.mobile.business.splash.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.mobile.R;

public class SplashIndicator$$ViewInjector {
    public SplashIndicator$$ViewInjector(SplashIndicator target, View view) {
        target.dotContainer = (LinearLayout) view.findViewById(R.id.ll_dot_container);
    }
}
