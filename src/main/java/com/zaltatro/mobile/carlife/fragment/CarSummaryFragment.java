/*
 * Picks which child page fills the summary container based on the stored sn, and keeps that choice
 * current as server data and app events arrive. loadCarStatus fetches the user's car status,
 * writes its fields into UserSettings, and then calls refreshFragments. refreshFragments shows the
 * car-info tab when the stored sn is empty, and otherwise shows the car-center page and requests
 * the insurance entrance metadata. EventBus events reload the status, re-pick the child, or toggle
 * pull-to-refresh. Every network Subscription is collected in one list and unsubscribed in
 * onDestroyView.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.BaseFragment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.NetworkUtils;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.model.Entrance;
import com.zaltatro.mobile.carlife.model.MetadataData;
import com.zaltatro.mobile.carlife.model.event.BottomBehaviorEvent;
import com.zaltatro.mobile.carlife.model.event.CarCenterEvent;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.model.event.CarStatusPersonPageEvent;
import com.zaltatro.mobile.model.event.RefreshCarManagerPageEvent;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarSummaryFragment extends BaseFragment {

    /**
     * Pull-to-refresh starts disabled and is enabled only when the car-center page is created or
     * the bottom behavior closes.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The two child fields are kept so that at most one is non-null: creating one page sets the
     * other field to null.
     */
    private CarTabFragment carInfoFragment;
    private CarCenterFragment entranceFragment;
    /**
     * Created in onCreate, unsubscribed and nulled in onDestroyView, and re-created on demand by
     * addSubscription.
     */
    private List<Subscription> subscriptions;
    /**
     * Captured in onAttach and used by the request parameter builder and the scheme launcher.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events can arrive while the
        // view does not exist.
        EventBus.getDefault().register(this);
        subscriptions = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_summary, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initSwipeRefresh must run first, because refreshFragments calls
        // swipeRefreshLayout.setEnabled(true) without a null check when it creates the car-center
        // page.
        initSwipeRefresh();
        initPlaceholder();
        refreshFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.track("81100001");
        // A hidden fragment is skipped here; onHiddenChanged handles the reload when it is shown
        // again.
        if (getActivity() != null && !isHidden()) {
            loadCarStatus(false);
            // The status bar's second argument depends on the child: false for the car-center page
            // and true for the car-info tab. The same choice is repeated in onHiddenChanged,
            // refreshFragments and showCarInfoPage.
            if (entranceFragment != null) {
                StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, 0, true);
            }
            if (carInfoFragment != null) {
                StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, 0, true);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null) {
            if (!hidden) {
                // Re-picks the child before notifying it, because the stored sn may have changed
                // while the fragment was hidden.
                refreshFragments();
                if (entranceFragment != null) {
                    entranceFragment.onPageVisibilityChanged(true);
                    StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, 0, true);
                }
                if (carInfoFragment != null) {
                    carInfoFragment.onVisibilityChanged(true);
                    StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, 0, true);
                }
                EventTracker.track("81100001");
            } else {
                if (entranceFragment != null) {
                    entranceFragment.onPageVisibilityChanged(false);
                }
                if (carInfoFragment != null) {
                    carInfoFragment.onVisibilityChanged(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = getView().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        // The listener has an effect only while the layout is enabled (see onBehavior and
        // refreshFragments).
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);        
    }

    private void onSwipeRefresh() {
        // If the car-center page has nothing pending, the spinner is stopped without any request.
        if (entranceFragment != null && !entranceFragment.isPendingRefresh()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            loadCarStatus(false);
            if (entranceFragment != null) {
                // The spinner keeps running in this branch; onUpdateCarCenter is one place that
                // stops it.
                entranceFragment.resetViews();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            showToast(getResources().getString(R.string.net_disconnect));
            swipeRefreshLayout.setRefreshing(false);
        }
        loadCarStatus(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests so their callbacks do not reach views that are gone; the list
        // is then nulled, and addSubscription rebuilds it if needed.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCarManagerPageEventReceived(RefreshCarManagerPageEvent event) {
        // Unlike the resume and swipe paths, this shows the loading indicator, so
        // CarStatusPersonPageEvent is posted.
        loadCarStatus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCarCenter(CarCenterEvent event) {
        // Re-picks the child and stops any spinner left running by onSwipeRefresh.
        refreshFragments();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBehavior(BottomBehaviorEvent event) {
        // While the bottom panel is open, pull-to-refresh is stopped and disabled; closing the
        // panel enables it again.
        if (event.isOpen()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private void loadInsuranceEntrance() {
        // Requests the metadata entry only when an sn is stored. The result string is a JSON list
        // of Entrance, and only its first element is used.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            Map<String, Object> params = new CommonParams.ParamsBuilder(context)
                    .put("mdKey", "insuranceSaleEntrance")
                    .put("scope", "app")
                    .put("endpoint", "app")
                    .build();
            Subscription subscription = CarLifeApiProvider.getAuthApi().getMetadata(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<MetadataData>(RequestOptions2.create(this).setShowLoading(false)) {
                        @Override
                        protected void onSuccess(MetadataData data) {
                            super.onSuccess(data);
                            // An empty result leaves the title's right view unchanged.
                            if (TextUtils.isEmpty(data.result)) return;
                            if (entranceFragment != null) {
                                // The view is made visible before parsing, so its text and click
                                // target are set only when the first parsed entry is non-null.
                                entranceFragment.getTitleRightView().setVisibility(View.VISIBLE);
                                List<Entrance> entrances = GsonUtil.fromJsonList(data.result, Entrance.class);
                                if (entrances != null && entrances.size() > 0 && entrances.get(0) != null) {
                                    final Entrance entrance = entrances.get(0);
                                    entranceFragment.getTitleRightView().setText(getString(R.string.mushroom_car_manager_my_car));
                                    entranceFragment.getTitleRightView().setOnClickListener(view -> onEntranceClicked(entrance, view));
                                }
                            }
                        }

                        private void onEntranceClicked(Entrance entrance, View view) {
                            EventTracker.track("20000002");
                            // Opens the first entrance's url through the scheme launcher, using
                            // the context captured in onAttach.
                            SchemeLauncher.launch(context, entrance.url);
                        }
                    });
            // Tracked so that onDestroyView cancels it.
            addSubscription(subscription);
        }
    }

    public void refreshFragments() {
        // Empty sn shows the car-info tab. Otherwise the car-center page is created once, and
        // later calls only reapply the status bar and reload the insurance entrance.
        if (TextUtils.isEmpty(UserSettings.getSn())) {
            showCarInfoPage();

        } else {
            if (entranceFragment == null) {
                mBundle.getString("source");
                entranceFragment = CarCenterFragment.Companion.newInstance();
                // replace swaps out whichever child currently sits in the container, including the
                // car-info tab.
                getChildFragmentManager().beginTransaction().replace(R.id.zd_id_car_summary, entranceFragment).commit();
                carInfoFragment = null;
                swipeRefreshLayout.setEnabled(true);
            }
            if (entranceFragment != null) {
                StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, 0, true);
            }
            if (carInfoFragment != null) {
                StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, 0, true);
            }
            // Runs on every call in this branch, so each show and each successful status load
            // issues a new metadata request.
            loadInsuranceEntrance();
        }
    }

    private void showCarInfoPage() {
        // The car-info tab is created only once; later calls just disable pull-to-refresh, because
        // this page does not use it.
        if (carInfoFragment == null) {
            carInfoFragment = CarTabFragment.Companion.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.zd_id_car_summary, carInfoFragment).commit();
        }
        entranceFragment = null;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
        if (entranceFragment != null) {
            StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, 0, true);
        }
        if (carInfoFragment != null) {
            StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, 0, true);
        }
    }

    private void loadCarStatus(final boolean showLoading) {
        // showLoading controls the loading indicator and whether CarStatusPersonPageEvent is
        // posted: false on failure and when loading hides, true on a successful result.
        addSubscription(CarLifeApiProvider.getUserInfo(new ResultSubscriber<UserStatusData>(RequestOptions2.create(this).setMessage("验证中").setShowLoading(showLoading)) {
            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (showLoading) {
                    EventBus.getDefault().post(new CarStatusPersonPageEvent(false));
                }
            }

            @Override
            protected void hideLoading() {
                super.hideLoading();
                if (showLoading) {
                    EventBus.getDefault().post(new CarStatusPersonPageEvent(false));
                }
            }

            @Override
            protected void onSuccess(UserStatusData data) {
                super.onSuccess(data);
                // Returns before writing any settings when isDead() reports true.
                if (CarSummaryFragment.this.isDead()) return;
                // Settings are written only for errno 0 with a non-null result; any other response
                // leaves them, and the child page, unchanged.
                if (data != null && data.result != null && data.errno == 0) {
                    UserSettings.setIccid(data.result.iccid);
                    UserSettings.setSn(data.result.sn);
                    UserSettings.setVin(data.result.vin);
                    UserSettings.setSimStatus(data.result.simStatus);
                    UserSettings.setUserCarStatus(data.result.status);
                    // Normalized to two values, so a machineType of 0 stays 0 and any other value,
                    // such as 3, is stored as 1.
                    UserSettings.setMachineType(data.result.machineType == 0 ? 0 : 1);

                    // Writes 2 only when both statuses are 2; in every other case the stored
                    // license status is left as it was, not reset.
                    if (data.result.driverLicnseStatus == 2 && data.result.vehicleLicnseStatus == 2) {
                        UserSettings.setCarLicenseStatus(2);
                    }
                    if (showLoading) {
                        EventBus.getDefault().post(new CarStatusPersonPageEvent(true));
                    }
                    // Re-picks the child from the new sn. For example, an empty sn in the response
                    // switches the page to the car-info tab.
                    refreshFragments();
                }
            }
        }));
    }

    /**
     * Null subscriptions are ignored. The list is re-created if onDestroyView has already nulled
     * it.
     */
    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            if (subscriptions == null) {
                subscriptions = new ArrayList<>();
            }
            subscriptions.add(subscription);
        }
    }

    private void initPlaceholder() {
    }
}
