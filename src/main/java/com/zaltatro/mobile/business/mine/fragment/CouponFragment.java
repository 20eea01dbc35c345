/*
 * Shows one status of the user's coupons as a paged list with pull-to-refresh and load-more.
 * newInstance stores the status in the arguments; onActivityCreated wires the swipe and error-view
 * listeners, builds the list and marks the layout as refreshing. Each load sends pageNum, pageSize
 * and status, and on success showCoupons merges the page into the shared coupons list, decides
 * whether load-more stays on and advances pageNum. Refresh and the error view's retry both reset
 * pageNum to 1, so the next result replaces the list instead of extending it.
 */
package com.zaltatro.mobile.business.mine.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.BaseFragment;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.business.mine.adapter.CouponAdapter;
import com.zaltatro.mobile.model.mine.MyCouponData;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的优惠券
 */

public class CouponFragment extends BaseFragment {

	/**
	 * These codes are both the type argument and the status sent to the server; any other type is
	 * still sent as status but tracks no event.
	 */
	public static final int TYPE_AVAILABLE = 1;
	public static final int TYPE_USED = 3;
	public static final int TYPE_EXPIRED = 5;

	@From(R.id.zd_id_exception_view)
	ExceptionView mExceptionView;
	@From(R.id.swipe_target)
	RecyclerView mRecyclerView;
	@From(R.id.zdc_id_refresher)
	SwipeToLoadLayout mSwipeToLoadLayout;

	/**
	 * The same list instance is handed to couponAdapter; it is cleared on page 1 and appended to
	 * otherwise, and its emptiness decides whether the error view is shown.
	 */
	private List<MyCouponData.CouponModel> coupons;
	private CouponAdapter couponAdapter;
	private Context context;
	private final int pageSize = 10;
	/**
	 * Next page to request: reset to 1 by refresh and retry, and raised only in showCoupons, so a
	 * failed request leaves it unchanged and the next load asks for the same page.
	 */
	private int pageNum = 1;
	private int status = TYPE_AVAILABLE;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Only the type argument is set here; initRecyclerView reads it back into status.
	 */
	public static CouponFragment newInstance(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		CouponFragment fragment = new CouponFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Tracking fires every time the page becomes visible, not only the first time; a missing
		// type reads as 0 and tracks nothing.
		if (isVisibleToUser && getArguments() != null) {
			int type = getArguments().getInt("type", 0);
			switch (type) {
				case TYPE_AVAILABLE:
					EventTracker.track("40000075");
					break;
				case TYPE_USED:
					EventTracker.track("40000076");
					break;
				case TYPE_EXPIRED:
					EventTracker.track("40000077");
					break;
				default:
					break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mushroom_mine_fragment_coupon, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initListeners runs first, so the refresh listener is already attached when
		// initRecyclerView calls setRefreshing(true).
		super.onActivityCreated(savedInstanceState);
		initListeners();
		initRecyclerView();
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(layoutManager);
		// Puts a 10 dp gap under every item, converted to pixels for the current screen density.
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.bottom = DisplayUtils.dp2px(context, 10.0f);
			}
		});
		coupons = new ArrayList<>();
		// At this point status still holds its default TYPE_AVAILABLE, because the argument is
		// read a few lines below; updateCoupons later passes the value read from the arguments.
		couponAdapter = new CouponAdapter(context, coupons, status);
		mRecyclerView.setAdapter(couponAdapter);
		// Load-more starts disabled; showCoupons turns it on only after a full page arrives.
		setSwipeEnabled(true, false);
		if (getArguments() != null) {
			// getInt without a default yields 0 when the key is missing, and that 0 is then sent
			// as status.
			status = getArguments().getInt("type");
		}
		mSwipeToLoadLayout.setRefreshing(true);
	}

	private void initListeners() {
		mExceptionView.hide();
		mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadCoupons();
			}
		});
		mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With pageNum back at 1, showCoupons clears the list before adding the new page,
				// while load-more keeps the current pageNum and appends.
				pageNum = 1;
				loadCoupons();
			}
		});
		mExceptionView.setOnRefreshClickListener(new ExceptionView.RefreshClickListener() {
			@Override
			public void onClick(View view) {
				pageNum = 1;
				loadCoupons();
			}
		});


	}

	/**
	 * Builds the query from the current pageNum and status plus the common parameters, runs the
	 * request on the IO scheduler and handles the result on the main thread, where the views are
	 * touched.
	 */
	private void loadCoupons() {

		Map<String, Object> query = new CommonParams.ParamsBuilder(getActivity())
				.put("pageNum", pageNum)
				.put("pageSize", pageSize)
				.put("status", status)  // 状态 1:有效 3:已使用 5:过期
				.build();
		ApiServices.getPrimaryService().getCouponList(query)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultSubscriber<MyCouponData>(
						RequestOptions2.create(getContext())
				) {

					@Override
					protected void hideLoading() {
						// Stops both indicators and, if the list is still empty, shows the
						// no-network message with a retry button whose click handler was set in
						// initListeners.
						super.hideLoading();
						stopRefreshing();
						if (coupons.isEmpty()) {
							mExceptionView.showMessageWithIcon(getString(R.string.mushroom_license_no_net_text_tip),
									R.drawable.mushroom_car_butler_ic_exception_default, getString(R.string.mushroom_license_refresh));
						}
					}

					@Override
					protected void onFailure(int errno, String errmsg) {
						// Coupons already shown stay in place; only an empty list gets the
						// no-coupon message, and load-more is switched off.
						super.onFailure(errno, errmsg);
						if (coupons.isEmpty()) {
							mExceptionView.showMessageRes(R.string.mushroom_mine_str_no_coupon);
						}
						setSwipeEnabled(true, false);
						stopRefreshing();
					}

					@Override
					protected void onSuccess(MyCouponData model) {
						super.onSuccess(model);
						stopRefreshing();
						// A delivered response can still carry a non-zero errno; the list is then
						// left as it is and a toast shows the server message or a fallback text.
						if (model.errno == 0) {
							showCoupons(model.result);
						} else {
							ToastUtils.showToast(TextUtils.isEmpty(model.errmsg) ? "获取优惠券列表失败" : model.errmsg);
						}
					}
				});
	}

	private void showCoupons(MyCouponData.CouponResult data) {
		// Page 1 replaces the list; later pages append to it.
		if (pageNum == 1) {
			coupons.clear();
		}
		if (data != null && data.getCouponList() != null) {
			for (MyCouponData.CouponModel model : data.getCouponList()) {
				// Every incoming coupon is marked expanded before it is shown.
				model.setExpand(true);
			}
			coupons.addAll(data.getCouponList());
		}
		// With nothing to show, load-more is switched off and the no-coupon message takes the
		// place of the list.
		if (coupons.isEmpty()) {
			setSwipeEnabled(true, false);
			mExceptionView.showMessageRes(R.string.mushroom_mine_str_no_coupon);
		} else {
			mExceptionView.hide();
			// A page shorter than pageSize is the last one
			if (data != null && data.getCouponList() != null && data.getCouponList().size() < pageSize) {
				// With pageSize 10, a page of 7 coupons turns load-more off here, while a page of
				// 10 keeps it on and the next request asks for the next page.
				setSwipeEnabled(true, false);
			} else {
				setSwipeEnabled(true, true);
			}
		}
		couponAdapter.updateCoupons(coupons, status);
		// Raised even for an empty or null page, so a later load-more asks for the following page
		// number.
		pageNum++;
	}

	private void stopRefreshing() {
		// Clears both the pull-down and the load-more indicators, because either gesture may have
		// started the request.
		mSwipeToLoadLayout.setRefreshing(false);
		mSwipeToLoadLayout.setLoadingMore(false);
	}

	private void setSwipeEnabled(boolean refreshEnabled, boolean loadEnabled) {
		mSwipeToLoadLayout.setRefreshEnabled(refreshEnabled);
		mSwipeToLoadLayout.setLoadMoreEnabled(loadEnabled);
	}
}
