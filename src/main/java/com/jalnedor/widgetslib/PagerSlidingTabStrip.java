/*
 * Builds one tab per ViewPager page in a horizontal LinearLayout inside this scroll view, switches
 * pages when a tab is clicked, and draws an indicator under the tabs that follows swipes.
 * setViewPager needs a pager that already has an adapter; it registers the inner PageListener and
 * calls notifyDataSetChanged, which rebuilds the tabs and resets the position state. PageListener
 * writes currentPosition and currentOffset on every scroll, which drive onDraw and scrollToChild,
 * and writes selectedPosition on page selection, which drives updateTabStyles. It then forwards
 * each event to the optional delegate. Style setters store a value and reapply layout params or
 * styles to the existing tabs.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的标签栏：每页一个标签，点击切页，选中标签下方画指示条，跟随滑动。
 * 适配器实现 {@link TabViewProvider} 时用它给出的 View 作标签，否则用页标题文字。
 * 标签 View 实现 {@link SelectableTab} 时会被告知是否选中。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** 由适配器提供自定义标签 View */
    public interface TabViewProvider {
        /**
         * Called once per page on each rebuild; the returned view becomes the tab and then gets
         * the click listener, focusability and layout params.
         */
        View getTabView(Context context, int position);
    }

    /** 标签 View 的选中状态 */
    public interface SelectableTab {
        /**
         * Called from updateTabStyles on every selection or style update, with true only for the
         * tab at selectedPosition.
         */
        void setSelectedState(boolean selected);
    }

    /**
     * Only child of the scroll view; the index of each of its children equals the page index,
     * which scrollToChild and onDraw rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One instance for the strip's lifetime, so setViewPager can remove it before adding it again.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    /**
     * Receives every pager event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    private int tabCount;
    /**
     * Page at the left of an ongoing swipe; together with currentOffset (0 to 1 toward the next
     * page) it only drives indicator drawing.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * Page whose tab is highlighted; it changes only on rebuild and onPageSelected, not during a
     * swipe.
     */
    private int selectedPosition;

    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private boolean shouldExpand;
    private boolean openPadding;
    private int textSize;
    private int textColor;
    private int selectedTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width, so weighted tabs from shouldExpand can
        // fill the strip.
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw by default; without this call the indicator and
        // underline would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // Defaults are in dp scaled by density, e.g. density 3 gives an indicator of 6 px and a
        // tab padding of 36 px. The text size uses scaledDensity so the user's font scale applies.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorPaint.setColor(a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF3399FF));
        underlinePaint.setColor(a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000));
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (2 * density));
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, 0);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (12 * density));
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
        textSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTextSize, (int) (14 * getResources().getDisplayMetrics().scaledDensity));
        textColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextColor, 0xFF666666);
        selectedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsSelectedTextColor, 0xFF333333);
        a.recycle();
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first keeps a repeated call with the same pager from registering the listener
        // twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /** 按适配器当前内容重建标签 */
    public void notifyDataSetChanged() {
        if (pager == null) return;
        PagerAdapter adapter = pager.getAdapter();
        // All old tabs are dropped; each new click lambda captures its own page index.
        tabsContainer.removeAllViews();
        // With no adapter tabCount is 0 and the loop builds nothing.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // Adapters that implement TabViewProvider supply their own views; otherwise a centered
            // single-line TextView shows the page title.
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).getTabView(getContext(), i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            final int position = i;
            tab.setFocusable(true);
            // A click only asks the pager to switch pages; the highlight moves later, when the
            // pager calls onPageSelected on pageListener.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Layout params follow the current shouldExpand; setShouldExpand later replaces them
            // through relayoutTabs.
            tabsContainer.addView(tab, i, tabLayoutParams());
        }
        // Both positions are synced to the pager so the indicator and the highlight match before
        // any scroll event arrives.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        // Positions outside 0..tabCount-1 are ignored without error.
        if (pager != null && position >= 0 && position < tabCount) {
            pager.setCurrentItem(position);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        relayoutTabs();
    }

    /** true 时每个标签左右留出 tabPadding */
    public void setOpenPadding(boolean openPadding) {
        this.openPadding = openPadding;
        relayoutTabs();
    }

    /** @param px 字号（px） */
    public void setTextSize(int px) {
        this.textSize = px;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        // The color is resolved once here and applied to the tabs by updateTabStyles.
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // When expanding, width 0 with weight 1 makes all tabs share the width equally; otherwise
        // each tab wraps its content. Both fill the height.
        return shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void relayoutTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Only left and right padding change; the tab keeps its own top and bottom padding.
            int padding = openPadding ? tabPadding : 0;
            tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
            boolean selected = i == selectedPosition;
            // A SelectableTab styles itself; text size and color are applied only to TextViews
            // that are not SelectableTab, including TextViews returned by a TabViewProvider.
            if (tab instanceof SelectableTab) {
                ((SelectableTab) tab).setSelectedState(selected);
            } else if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTextColor(selected ? selectedTextColor : textColor);
            }
        }
    }

    /**
     * Centers the tab in the strip, shifted by offset. For example, with a strip 400 wide and a
     * tab at left 300 that is 100 wide, 300 + 0 - (400 - 100) / 2 = 150, so the tab shows at
     * 150..250. HorizontalScrollView.scrollTo clamps the value to the scrollable range.
     */
    private void scrollToChild(int position, int offset) {
        // Guards calls that arrive before tabs exist or with a page index past the built tabs.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) return;
        View tab = tabsContainer.getChildAt(position);
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing in the layout editor, with no tabs, or when currentPosition has no tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) return;
        int height = getHeight();
        if (underlineHeight > 0) {
            // The underline runs across the full container width along the bottom edge; the
            // indicator is drawn after it, so it sits on top.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // While swiping toward the next tab, both edges are interpolated linearly. With offset
        // 0.25, a current tab at 0..100 and a next tab at 100..250: left = 0.25*100 + 0.75*0 = 25,
        // right = 0.25*250 + 0.75*100 = 137.5.
        if (currentOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The swipe fraction times the current tab's width gives a pixel offset, so the
                // strip scrolls in step with the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // Redraws the indicator at its new interpolated position.
            invalidate();
            if (delegateListener != null) delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Restyles every tab so only the new page's tab shows the selected color or state.
            updateTabStyles();
            if (delegateListener != null) delegateListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip recenters on the pager's current item with no
            // offset, undoing any partial scroll.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegateListener != null) delegateListener.onPageScrollStateChanged(state);
        }
    }
}
