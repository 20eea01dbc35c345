/*
 * Tab view for the sliding tab strip that shows an icon and a label taken from a TabItem's
 * resource ids. The strip marks selection through setSelectedState, which calls the overridden
 * setSelected, so the icon and label change their selected state together with the tab.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.carlife.R;

public class TabIndicatorView extends LinearLayout implements PagerSlidingTabStrip.SelectableTab {
    ImageView icon;

    TextView label;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_tab_indicator, this, true);
        icon = (ImageView) this.findViewById(R.id.zdc_id_tab_icon);
        label = (TextView) this.findViewById(R.id.zdc_id_tab_text);
    }

    public void setTab(TabItem item) {
        // An icon id of 0 means no icon, and whatever image the view already has is left in place.
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        }
        // The title id is applied without a check, so it must be a valid string resource.
        label.setText(item.getTitleRes());
    }

    @Override
    public void setSelectedState(boolean selected) {
        setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        // Passes the state on to both children so their own state-based drawables and text colors
        // switch along with the tab.
        super.setSelected(selected);
        icon.setSelected(selected);
        label.setSelected(selected);
    }

    /**
     * Immutable pair of drawable and string resource ids that setTab reads.
     */
    public static class TabItem {

        private final int iconRes;

        private final int titleRes;

        public TabItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }
}
