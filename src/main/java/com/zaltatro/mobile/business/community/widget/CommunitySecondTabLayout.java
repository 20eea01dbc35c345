/*
 * Builds one tab per page of the bound ViewPager's adapter in a horizontal LinearLayout and keeps
 * the highlight in step with the pager both ways. A tab tap goes through setCurrentTab to move the
 * pager, and a swipe comes back through onPageSelected; both set currentTab, restyle every tab and
 * scroll the chosen one to the middle. Style setters restyle at once, but adapter changes and the
 * padding flag show only after notifyDataSetChanged rebuilds the row.
 */
package com.zaltatro.mobile.business.community.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
 * A scrolling row of tabs bound to a ViewPager. An adapter that implements TabViewProvider gives
 * each tab's view and background colour; otherwise the page titles are shown. The selected tab is
 * marked selected and drawn in the selected text size.
 */
public class CommunitySecondTabLayout extends HorizontalScrollView {

    /**
     * An adapter that implements this gives a whole view per tab instead of a title, and
     * getTabColor fills a rounded background behind that view.
     */
    public interface TabViewProvider {
        View getTabView(Context context, int position);

        int getTabColor(Context context, int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Colour and sizes reach only tabs that are TextViews. Sizes are in sp, and selectedTextSize
     * equals textSize until it is set.
     */
    private int textColor = 0xFF333333;
    private int textSize = 14;
    private int selectedTextSize = 14;
    private boolean openPadding;
    private int currentTab;

    public CommunitySecondTabLayout(Context context) {
        this(context, null);
    }

    public CommunitySecondTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener makes pager swipes move the highlight and the scroll position, then
        // forwards each event to delegateListener when one is set.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabStyles();
                scrollToTab(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void notifyDataSetChanged() {
        // Every call clears and rebuilds the row, so backgrounds and click listeners are made
        // anew. With no pager or no adapter the row stays empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = openPadding ? dp(8) : 0;
        tabsContainer.setPadding(padding, 0, padding, 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            // A provider view that is not a TextView gets only the selected state from
            // updateTabStyles.
            if (adapter instanceof TabViewProvider) {
                TabViewProvider provider = (TabViewProvider) adapter;
                tab = provider.getTabView(getContext(), i);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(dp(14));
                bg.setColor(provider.getTabColor(getContext(), i));
                tab.setBackground(bg);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setSingleLine(true);
                CharSequence title = adapter.getPageTitle(i);
                text.setText(title == null ? "" : title);
                tab = text;
            }
            final int position = i;
            tab.setOnClickListener(v -> setCurrentTab(position));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (openPadding) {
                lp.leftMargin = dp(4);
                lp.rightMargin = dp(4);
            }
            tabsContainer.addView(tab, lp);
        }
        // Takes the pager's current page, so a rebuild keeps the highlight where the pager is. The
        // row is not scrolled to it here.
        currentTab = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        if (pager != null) {
            // Passing false jumps straight to the page without the slide.
            pager.setCurrentItem(position, false);
        }
        updateTabStyles();
        scrollToTab(position);
    }

    /**
     * Takes effect only on the next notifyDataSetChanged. Call it before setViewPager so the first
     * build uses it.
     */
    public void setOpenPadding(boolean openPadding) {
        this.openPadding = openPadding;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    public void setTabSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTextColor(textColor);
                // Every tab gets the same colour, so the selected tab differs only by size and
                // selected state. With both sizes at the default 14 sp, only the selected state
                // differs.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
            }
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in this view. A tab at left 300 px and 100 px wide in a 400 px view
            // gives x = 300 - 150 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private int dp(float value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 4 dp at density
        // 2.625 is 10.5, which gives 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
