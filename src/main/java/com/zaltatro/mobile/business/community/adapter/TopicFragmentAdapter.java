/*
 * Pages a list of ready-made fragments with matching titles. Both lists are held by reference, so
 * clear() empties the caller's lists too. setData and setTitles swap the references, and each
 * change refreshes the pager.
 */
package com.zaltatro.mobile.business.community.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TopicFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TopicFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments still in the list keep their page. Removed ones return POSITION_NONE, so the
        // pager drops them after notifyDataSetChanged.
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setData(List<Fragment> fragments, List<String> titles){
        this.fragments = fragments;
        this.titles = titles;
        this.notifyDataSetChanged();
    }

    public void clear(){
        if(this.fragments != null){
            this.fragments.clear();
        }
        if(this.titles != null){
            this.titles.clear();
        }
        this.notifyDataSetChanged();
    }

}
