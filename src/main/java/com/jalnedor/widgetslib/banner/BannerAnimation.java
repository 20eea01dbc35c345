/*
 * Holds page-transformer classes for Banner.setBannerAnimation, which creates them through a
 * no-arg constructor. The private constructor keeps the holder itself from being instantiated.
 */
package com.jalnedor.widgetslib.banner;

import androidx.viewpager.widget.ViewPager;

import com.jalnedor.widgetslib.banner.b.StillPageTransformer;

/**
 * Banner 的翻页动画
 */
public class BannerAnimation {

    /** 普通滑动 */
    public static final Class<? extends ViewPager.PageTransformer> DEFAULT = StillPageTransformer.class;

    private BannerAnimation() {
    }
}
