/*
 * Pages one recommendation fragment per topic and gives CommunitySecondTabLayout a tab view and
 * colour for each position. Topics, titles and colours are parallel lists indexed by page
 * position. A fragment is built fresh from the topic's labelId whenever the pager asks for one.
 * Because getItemPosition forces a rebuild after each refresh, setData and clear take effect on
 * pages already shown.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltatro.mobile.business.community.fragment.CommunityRecommendFragment;
import com.zaltatro.mobile.business.community.widget.CommunitySecondTabLayout;
import com.zaltatro.mobile.business.community.widget.CommunitySecondTabView;
import com.zaltatro.mobile.model.TopicListData;

import java.util.ArrayList;

public class TopicTabPagerAdapter extends FragmentStatePagerAdapter implements CommunitySecondTabLayout.TabViewProvider{

    private ArrayList<TopicListData.Topic> topics;

    private ArrayList<String> titles;

    private ArrayList<Integer> tabColors;

    public TopicTabPagerAdapter(FragmentManager fm, ArrayList<TopicListData.Topic> topics, ArrayList<String> titles, ArrayList<Integer> tabColors) {
        super(fm);
        this.topics = topics;
        this.titles = titles;
        this.tabColors = tabColors;
    }

    @Override
    public Fragment getItem(int position) {
        // Only labelId varies per topic; the other arguments are the same for every page.
        return CommunityRecommendFragment.newInstance("dynamic", 4, topics.get(position).labelId, -1L, -1);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after notifyDataSetChanged so they follow the current topics.
        return POSITION_NONE;
    }

    @Override
    public View getTabView(Context context, int position) {
        CommunitySecondTabView tabView = new CommunitySecondTabView(context);
        // A missing title gives an empty tab label instead of an index error.
        String title = position<titles.size()?titles.get(position):"";
        tabView.setText(title);
        return tabView;
    }

    @Override
    public int getTabColor(Context context, int position) {
        // tabColors needs an entry for every topic position, since it is read by index directly.
        int tabColor = tabColors.get(position);
        return tabColor;
    }

    public void setData(ArrayList<TopicListData.Topic> mTopics, ArrayList<String> mTitles, ArrayList<Integer> mTabColors) {
        topics = mTopics;
        titles = mTitles;
        tabColors = mTabColors;
        notifyDataSetChanged();
    }

    /**
     * Empties the current lists in place, and these are the same lists the caller passed to the
     * constructor or to setData.
     */
    public void clear() {
        if (topics != null) {topics.clear();}
        if (titles != null) {titles.clear();}
        if (tabColors != null) {tabColors.clear();}
        notifyDataSetChanged();
    }

}
