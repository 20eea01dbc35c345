/*
 * Displays the coupon list of one VipRightCoupon passed in through the fragment arguments.
 * newInstance serializes the coupon into the arguments under MineConstants.KEY_COUPON. Once the
 * activity is created, initRecycler reads it back, sets a vertical layout and attaches a
 * ShopTicketAdapter over its coupon list. Nothing is fetched here; the list shows only what the
 * caller passed.
 */
package com.zaltatro.mobile.business.mine.fragment.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.ui.BaseFragment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.mine.MineConstants;
import com.zaltatro.mobile.business.mine.adapter.ShopTicketAdapter;
import com.zaltatro.mobile.model.mine.VipRightCoupon;

public class ShopTicketFragment extends BaseFragment {

	@From(R.id.mushroom_shop_recycler)
	RecyclerView mShopTicketRecyclerview;
	private ShopTicketAdapter ticketAdapter;
	private Context context;
	private VipRightCoupon coupon;

	/**
	 * putSerializable requires VipRightCoupon to be Serializable; a null coupon is stored as it is
	 * and later leaves the list without an adapter.
	 */
	public static ShopTicketFragment newInstance(VipRightCoupon coupon) {
		Bundle args = new Bundle();
		ShopTicketFragment fragment = new ShopTicketFragment();
		args.putSerializable(MineConstants.KEY_COUPON, coupon);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mushroom_mine_fragment_shop_ticket, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepare();
		initRecycler();
	}

	private void initRecycler() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mShopTicketRecyclerview.setLayoutManager(layoutManager);
		// The layout manager is set before these early returns, so a missing argument, coupon or
		// coupon list still leaves an empty list that has a layout manager.
		if (getArguments() == null) {
			return;
		}
		VipRightCoupon fetchedCoupon = (VipRightCoupon) getArguments().getSerializable(MineConstants.KEY_COUPON);
		coupon = fetchedCoupon;
		if (coupon == null || coupon.getCouponList() == null) {
			return;
		}
		ticketAdapter = new ShopTicketAdapter(context, coupon.getCouponList());
		mShopTicketRecyclerview.setAdapter(ticketAdapter);
	}

	private void prepare() {

	}
}
