/*
 * Shows a screen that fetches a list of diagnostic analysis entries from the account service and
 * lays them out in a three-column grid. onCreate sets the layout, configures the title bar and
 * grid in initViews, then starts a single request in loadAnalysis. The request runs on an IO
 * thread and delivers on the main thread, where a result with errno 0 and a non-null list builds a
 * new adapter, while a failed or unusable result hides the grid. Each subscription is kept in a
 * list so onDestroy can unsubscribe those still active.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.decoration.SpaceItemDecoration;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.carbutler.adapter.DiagnosticAnalysisAdapter;
import com.zaltatro.mobile.model.carbutler.DiagnosticAnalysisData;
import com.zaltatro.mobile.model.carbutler.DiagnosticAnalysisResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiagnosticAnalysisActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.mushroom_diagmostic_analysis_recycler)
    RecyclerView mDiagmosticAnalysisRecycler;

    private DiagnosticAnalysisAdapter adapter;
    private List<DiagnosticAnalysisData> diagnosticDataList;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added whenever the caller is not an Activity, because starting an
     * activity from a non-activity context needs a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DiagnosticAnalysisActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Holds each subscription started by loadAnalysis; onDestroy unsubscribes them and then sets
     * this field to null.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initViews and the request callbacks use the title bar
        // and recycler from it.
        setContentView(R.layout.mushroom_car_butler_activity_diagnostic_analysis);
        initViews();
        loadAnalysis();
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        // Grid with three entries per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mDiagmosticAnalysisRecycler.setLayoutManager(gridLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(40.0F, 40.0F, 36.0F);
        mDiagmosticAnalysisRecycler.addItemDecoration(spaceItemDecoration);
    }

    private void loadAnalysis() {
        // Only the common parameters built from the application context are sent; nothing
        // screen-specific is added.
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext()).build();
        Subscription subscription = ApiServices.getAccountService()
                .getExceptionReasons(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<DiagnosticAnalysisResult>(
                        RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(DiagnosticAnalysisResult result) {
                        // Requires a non-null result, errno 0 and a non-null list; an empty list
                        // still makes the grid visible, just with no items.
                        if (result != null && result.errno == 0 && result.getResult() != null) {
                            mDiagmosticAnalysisRecycler.setVisibility(View.VISIBLE);
                            showResults(result.getResult());
                        } else {
                            mDiagmosticAnalysisRecycler.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(int errno, String message) {
                        mDiagmosticAnalysisRecycler.setVisibility(View.GONE);
                    }

                    @Override
                    protected void hideLoading() {
                        mDiagmosticAnalysisRecycler.setVisibility(View.GONE);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showResults(List<DiagnosticAnalysisData> result) {
        // Builds a fresh adapter over the returned list on every call and attaches it, replacing
        // any adapter set before.
        adapter = new DiagnosticAnalysisAdapter(this, result);
        mDiagmosticAnalysisRecycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a tracking event on every resume, including when returning from another screen.
        EventTracker.track("81200010");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because the list is set to null at the end of this block.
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

    @Override
    public void onClick(View v) {
        // Only the title bar's left image leads to back navigation; other clicks are ignored.
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }
}
