/*
 * Full-screen viewer that shows a list of URIs as pages and stays GONE until show() is called.
 * show() copies the list, sets a new adapter, jumps to a clamped start page and reports the
 * displaying state. Each page builds an ImageView that the Loader fills through its callback. A
 * tap on any page reports the hiding state and hides the viewer, and reset() drops the list and
 * the adapter.
 */
package com.jalnedor.widgetslib.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动切换，单击退出，长按回调。图片由 {@link Loader} 加载。
 */
public class ImageWatcher extends FrameLayout {

    /** 已显示 */
    public static final int STATE_ENTER_DISPLAYING = 3;
    /** 单击退出，正在隐藏 */
    public static final int STATE_EXIT_HIDING = 4;

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback callback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadFailed(Drawable errorDrawable);

        void onLoadStarted(Drawable placeholder);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    public interface OnStateChangedListener {
        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag);

        void onStateUpdate(ImageWatcher imageWatcher, ImageView image, int position, Uri uri, float offset, int state);
    }

    private final ViewPager pager;
    private final List<Uri> uris = new ArrayList<>();
    private Loader loader;
    private OnPictureLongPressListener longPressListener;
    private OnStateChangedListener stateListener;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hidden until show(), so getDisplayingUri returns null before then.
        setVisibility(GONE);
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    /** 状态栏高度（px），内容从其下方开始 */
    public void setTranslucentStatus(int statusBarHeight) {
        // Only the top padding moves, so pages start below a status bar of that height.
        pager.setPadding(0, statusBarHeight, 0, 0);
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void show(List<Uri> list, int initPosition) {
        uris.clear();
        if (list != null) uris.addAll(list);
        pager.setAdapter(new Adapter());
        // Clamps into the list: 5 with three URIs becomes 2, and -1 becomes 0. An empty list gives
        // 0, for which notifyState then reports nothing.
        int position = Math.max(0, Math.min(initPosition, uris.size() - 1));
        pager.setCurrentItem(position, false);
        setVisibility(VISIBLE);
        notifyState(position, STATE_ENTER_DISPLAYING);
    }

    /** 当前显示的图片；未显示时为 null */
    public Uri getDisplayingUri() {
        int position = pager.getCurrentItem();
        // Also null when the current index falls outside the list, as after reset().
        return getVisibility() == VISIBLE && position >= 0 && position < uris.size() ? uris.get(position) : null;
    }

    /** 清空图片并隐藏 */
    public void reset() {
        uris.clear();
        pager.setAdapter(null);
        setVisibility(GONE);
    }

    private void exit() {
        int position = pager.getCurrentItem();
        // The listener hears the hiding state before the view goes GONE, so it still sees the
        // viewer as visible.
        notifyState(position, STATE_EXIT_HIDING);
        setVisibility(GONE);
    }

    private void notifyState(int position, int state) {
        // Skips silently when no listener is set or the position has no URI.
        if (stateListener == null || position < 0 || position >= uris.size()) return;
        Uri uri = uris.get(position);
        // No ImageView is passed. The offset is 1 on entering and 0 on hiding.
        stateListener.onStateUpdate(this, null, position, uri, state == STATE_ENTER_DISPLAYING ? 1f : 0f, state);
        stateListener.onStateChanged(this, position, uri, state);
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final Uri uri = uris.get(position);
            // Any tap on a page leaves the viewer.
            image.setOnClickListener(v -> exit());
            image.setOnLongClickListener(v -> {
                if (longPressListener != null) {
                    longPressListener.onPictureLongPress(image, uri, position);
                    return true;
                }
                // Returning false leaves the long press unconsumed, so lifting the finger still
                // counts as a tap and exits.
                return false;
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each callback only swaps the page's drawable, so placeholder, result and error image
            // replace one another in the order the loader calls them. Without a loader, pages stay
            // blank.
            if (loader != null) {
                loader.load(container.getContext(), uri, new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        image.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        image.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        image.setImageDrawable(placeholder);
                    }
                });
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
