/*
 * Binds the view fields of MapSocialMainFragment to widgets of an inflated layout, one lookup per
 * field, so the fragment can use them after inflation. Each field gets the view found under the
 * same resource id that its @From annotation in the fragment names.
 */
package com.zaltatro.mobile.business.carbutler.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.carbutler.widget.AdsWorldTipView;
import com.zaltatro.mobile.business.carbutler.widget.ClickAddressDetailView;
import com.zaltatro.mobile.business.carbutler.widget.ShareAddressStateView;

public class MapSocialMainFragment$$ViewInjector {

  /**
   * Every lookup runs once, here, against source. An id missing from the layout leaves its field
   * null, and a view of another class fails its cast with ClassCastException. Plain View fields
   * such as viewRedPoint, viewAnimation and back take the result without a cast.
   */
  public MapSocialMainFragment$$ViewInjector(MapSocialMainFragment target, View source) {
    target.ivLocation = (ImageView)source.findViewById(R.id.zdc_iv_location);
    target.ivCarTeam = (ImageView)source.findViewById(R.id.zdc_iv_car_team);
    target.layoutSearchBar = (LinearLayout)source.findViewById(R.id.layout_main_search_bar);
    target.viewRedPoint = source.findViewById(R.id.zdc_motocade_icon_point);
    target.layoutAnimation = (FrameLayout)source.findViewById(R.id.layout_animation);
    target.adsWorldTipView = (AdsWorldTipView)source.findViewById(R.id.ads_worldtip);
    target.txtOpenLocation = (TextView)source.findViewById(R.id.txt_open_location);
    target.layoutLocationTip = (LinearLayout)source.findViewById(R.id.layout_location_tip);
    target.ll_top_container = (LinearLayout)source.findViewById(R.id.ll_top_container);
    target.viewAnimation = source.findViewById(R.id.view_animation);
    target.back = source.findViewById(R.id.zdc_search_bar_back);
    target.mClickAddressDetailView = (ClickAddressDetailView)source.findViewById(R.id.click_address_detail_view);
    target.mBiggerScale = source.findViewById(R.id.car_bulter_bigger);
    target.mSmallerScale = source.findViewById(R.id.car_bulter_smaller);
    target.mShareAddressStateView = (ShareAddressStateView)source.findViewById(R.id.share_address_state_view);
    target.mStateContainer = (FrameLayout)source.findViewById(R.id.share_address_state_container);
    target.mShareAddressBtn = (ImageView)source.findViewById(R.id.car_bulter_share_address);
    target.mShareAddressBtnContainer = source.findViewById(R.id.car_bulter_share_address_container);
    target.mBottomOptContainer = (FrameLayout)source.findViewById(R.id.bottom_map_opt_container);
  }
}
