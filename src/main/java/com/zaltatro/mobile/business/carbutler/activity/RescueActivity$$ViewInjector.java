/*
 * Assigns each widget field of a RescueActivity by looking up its resource id under the given root
 * view, one findViewById call per field, with the same ids the activity's @From annotations name.
 * A field whose id is missing from the inflated layout is set to null.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.view.View;

import com.zaltatro.mobile.R;

public class RescueActivity$$ViewInjector
{
	/**
	 * The target's fields are package-private or public, so this class must stay in the activity's
	 * package; it keeps no reference to either argument after construction.
	 */
	public RescueActivity$$ViewInjector(final RescueActivity target, View view) {
		target.mWebTitleBar = view.findViewById(R.id.web_title_bar);
		target.mRecyclerView = view.findViewById(R.id.rescue_recycler_view);
		target.mBuyStateContainer = view.findViewById(R.id.rescue_save_buy_state_container);
		target.mHaveBuyStateContainer = view.findViewById(R.id.rescue_save_have_buy_state_container);
		target.mToBuyBtn = view.findViewById(R.id.rescue_to_buy);
		target.mToBuyContainer = view.findViewById(R.id.rescue_to_buy_container);
		target.mMainImage = view.findViewById(R.id.rescue_main_bg);
		target.mNotBuyTitleImg = view.findViewById(R.id.rescue_not_buy_title_img);
		target.mNotBuyTitle = view.findViewById(R.id.rescue_not_buy_title);
		target.mNotBuyContent = view.findViewById(R.id.rescue_not_buy_content);
		target.mNotBuyDesc = view.findViewById(R.id.rescue_not_buy_desc);
		target.mBuyStateTitle = view.findViewById(R.id.rescue_buy_state_title);
		target.mBuyStateInfo = view.findViewById(R.id.rescue_buy_second_info);
		target.mBuyStateCall = view.findViewById(R.id.rescue_buy_call_img);
		target.mStateLayoutView = view.findViewById(R.id.rescue_state_layout_view);
		target.mServiceInfo = view.findViewById(R.id.rescue_service_info);
		target.mRescuePaddingContainer = view.findViewById(R.id.rescue_inner_padding_container);
	}
}
