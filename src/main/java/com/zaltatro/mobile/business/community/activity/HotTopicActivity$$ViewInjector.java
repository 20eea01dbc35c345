/*
 * Fills the six view fields of the target HotTopicActivity by looking each up by resource id in
 * the given root view. The ids match the @From annotations on those fields, and each field stays
 * null until this constructor has run.
 */
package com.zaltatro.mobile.business.community.activity;

import com.zaltatro.mobile.R;

public class HotTopicActivity$$ViewInjector {
    public HotTopicActivity$$ViewInjector(com.zaltatro.mobile.business.community.activity.HotTopicActivity target, android.view.View view) {
        target.mWebTitleBar = view.findViewById(R.id.web_title_bar);
        target.mTabLayout = view.findViewById(R.id.community_hot_topic_slider_tab);
        target.mViewPager = view.findViewById(R.id.community_hot_topic_viewpager);
        target.mStateLayoutView = view.findViewById(R.id.state_layout_view);
        target.mTabRightBtn = view.findViewById(R.id.hot_topic_tab_right_btn);
        target.mPublicTv = view.findViewById(R.id.hot_topic_public_dynamic);
    }
}
