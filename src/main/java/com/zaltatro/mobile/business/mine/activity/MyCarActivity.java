/*
 * Shows a menu of service functions fetched from the server in a CarLifeCustomFucView. loadData()
 * shows the view's loading state, sends the request on an IO thread and applies the result on the
 * main thread. The reply either fills and shows the view or hides it and shows its refresh
 * control. loadData() runs from onStart() and again whenever the view's refresh callback fires.
 * The request is registered through addSubscription from the base activity.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.UrlEncodeUtils;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.mine.callback.RefreshCallback;
import com.zaltatro.mobile.business.mine.widget.CarLifeCustomFucView;
import com.zaltatro.mobile.model.mine.CustomFuncData;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCarActivity extends ZDBaseActivity implements View.OnClickListener {

    @From(R.id.zd_id_mine_two_custom)
    CarLifeCustomFucView mCarLifeCustomFucView;
    @From(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * Activity, such as an application or service context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCarActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_my_car);
        initCustomFuncView();
        initTitleBar();
        EventTracker.track("400525");
    }

    private void initCustomFuncView() {
        // Reloads the menu when the view calls its refresh callback, for example after the user
        // taps the refresh control shown on failure.
        mCarLifeCustomFucView.setOnDataGoneListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    private void initTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }

    public void loadData() {
        // Returns early while the view is unbound, so no request starts and no callback touches a
        // null view.
        if (mCarLifeCustomFucView == null) {
            return;
        }
        mCarLifeCustomFucView.showLoading();
        // Sends the platform type "1" and the app's version name as "minVersion" along with the
        // common parameters.
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("platformType", "1")
                .put("minVersion", UrlEncodeUtils.getVersionName(BaseApp.getAppContext()))
                .build();
        addSubscription(ApiServices.getPrimaryService().getServiceMenu(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CustomFuncData>(RequestOptions2.create(this)) {
                    @Override
                    protected void onSuccess(final CustomFuncData customFuncData) {
                        super.onSuccess(customFuncData);
                        // Success makes the view visible, hides its spinner, fills it with the
                        // returned list and hides the refresh control.
                        mCarLifeCustomFucView.setVisibility(View.VISIBLE);
                        mCarLifeCustomFucView.hideLoading();
                        mCarLifeCustomFucView.setData(customFuncData.data);
                        mCarLifeCustomFucView.setRefreshVisible(false);
                    }

                    @Override
                    protected void onFailure(int errno, String errmsg) {
                        super.onFailure(errno, errmsg);
                        // Failure hides the whole view and shows the refresh control, so the user
                        // can retry through the refresh callback.
                        mCarLifeCustomFucView.setVisibility(View.GONE);
                        mCarLifeCustomFucView.hideLoading();
                        mCarLifeCustomFucView.setRefreshVisible(true);

                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        // Puts the view into the same hidden, retryable state as onFailure
                        // whenever the subscriber calls hideLoading.
                        mCarLifeCustomFucView.setVisibility(View.GONE);
                        mCarLifeCustomFucView.hideLoading();
                        mCarLifeCustomFucView.setRefreshVisible(true);
                    }
                }));
    }
}
