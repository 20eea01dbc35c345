/*
 * Shows a list of images as pages in a pager, with dots at the bottom and optional timed paging.
 * The setters only store values. start() builds a new adapter, jumps to the middle of a long
 * repeated page range, rebuilds the dots and posts the play task on the main-thread handler. Pager
 * positions are reduced modulo the image count before they reach the indicator, the click listener
 * and the caller's page listener, so callers only ever see real positions.
 */
package com.jalnedor.widgetslib.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnedor.widgetslib.banner.a.BannerClickListener;
import com.jalnedor.widgetslib.banner.loader.ImageLoaderInterface;
import com.jalnedor.widgetslib.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：多张时循环滑动、自动播放，底部圆点指示当前页。
 * 回调给出的位置均为图片列表中的真实位置。
 */
public class Banner extends FrameLayout {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;

    /** 指示器位置 */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    /**
     * With more than one image the adapter repeats the list this many times, so swiping looks
     * endless in both directions.
     */
    private static final int LOOP_FACTOR = 1000;

    private final BannerViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private BannerClickListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private final float density;

    /**
     * Reposts itself after each step. It checks the image count and autoPlay on every run, so
     * turning autoPlay off or dropping to one image ends the loop at the next tick.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1 && autoPlay) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = (int) (8 * density);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Callbacks for an empty list are dropped, since there is no real position to
                // report.
                if (pageChangeListener != null && !images.isEmpty()) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs even when there are no dots, in which case updateIndicator loops over zero
                // children.
                updateIndicator(toRealPosition(position));
                if (pageChangeListener != null && !images.isEmpty()) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        // The class is created through its no-arg constructor. A class without an accessible one
        // is caught here and its stack trace printed, and the pager keeps its previous
        // transformer.
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setImages(List<?> list) {
        // Only copies the list. The pager shows it after start() or update().
        images.clear();
        if (list != null) images.addAll(list);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** 自动播放间隔（毫秒） */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** {@link #LEFT} / {@link #CENTER} / {@link #RIGHT} */
    public Banner setIndicatorGravity(int type) {
        // Any value other than LEFT or RIGHT, CENTER included, centres the dots.
        int gravity = type == LEFT ? Gravity.START : type == RIGHT ? Gravity.END : Gravity.CENTER;
        indicator.setGravity(gravity | Gravity.CENTER_VERTICAL);
        return this;
    }

    public Banner setOnBannerListener(BannerClickListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** 按当前设置生成页面并开始播放 */
    public Banner start() {
        // Stops any pending tick first, so calling start() again never leaves two play loops
        // posted.
        stopAutoPlay();
        viewPager.setAdapter(new BannerAdapter());
        // A single image gets neither swiping nor autoplay.
        viewPager.setScrollable(images.size() > 1);
        // Example: 3 images give a count of 3000 and a start page of 1500. Its real position is
        // 1500 % 3 = 0, with 1500 pages of room each way.
        viewPager.setCurrentItem(images.size() > 1 ? images.size() * (LOOP_FACTOR / 2) : 0, false);
        buildIndicator();
        startAutoPlay();
        return this;
    }

    /** 换一组图片并重新开始 */
    public void update(List<?> list) {
        setImages(list);
        start();
    }

    public void startAutoPlay() {
        // Removing before posting keeps at most one playTask pending.
        handler.removeCallbacks(playTask);
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    /** 停止播放并移除待执行的任务 */
    public void releaseBanner() {
        // The handler is private and is only ever given playTask, so this clears the autoplay
        // loop. start() or startAutoPlay() posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    int toRealPosition(int position) {
        // Turns a pager position into an index in images, and returns 0 for an empty list.
        return images.isEmpty() ? 0 : position % images.size();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // No dots are built for NOT_INDICATOR, or for zero or one image.
        if (bannerStyle != CIRCLE_INDICATOR || images.size() <= 1) {
            return;
        }
        int size = (int) (6 * density);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot's width on each side leaves one dot width between neighbours.
            lp.leftMargin = lp.rightMargin = size / 2;
            indicator.addView(dot, lp);
        }
        updateIndicator(toRealPosition(viewPager.getCurrentItem()));
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The current page gets an opaque white dot and the others a translucent white one. A
            // fresh drawable is made for each dot on every page change.
            d.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(d);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Zero or one image gives a plain count with no repetition.
            return images.size() > 1 ? images.size() * LOOP_FACTOR : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = toRealPosition(position);
            // Without a loader each page is an empty View and no image is shown.
            View view = imageLoader != null ? imageLoader.createView(getContext()) : new View(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(real), view);
            }
            view.setOnClickListener(v -> {
                // Reports the real index captured when the page was built, not the pager position.
                if (bannerListener != null) bannerListener.OnBannerClick(real);
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
