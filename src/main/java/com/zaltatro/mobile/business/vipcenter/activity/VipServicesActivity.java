/*
 * Screen that shows VIP services as pages with a tab strip and an action button, with
 * VipServicesPresenter driving it through the VipServiceView callbacks. start stores three strings
 * in the launching Intent, and the three VipServiceView getters read them back by the same keys.
 * onCreate inflates the layout and wires listeners, then creates the presenter and registers it as
 * a lifecycle observer; onDestroy removes it. The presenter pushes state through showLoading,
 * hideLoading, showServiceList, showTitle and showBuyText. The action button looks up the service
 * on the pager's current page and hands it back to the presenter.
 */
package com.zaltatro.mobile.business.vipcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.vipcenter.adapter.VipServicePagerAdapter;
import com.zaltatro.mobile.business.vipcenter.contract.VipServiceView;
import com.zaltatro.mobile.business.vipcenter.presenter.VipServicesPresenter;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.List;

public class VipServicesActivity extends ZDBaseActivity implements VipServiceView {
    @From(R.id.title_bar) TitleBar titleBar;
    @From(R.id.rootView) View rootView;

    @From(R.id.mushroom_vip_id_services_state_layout) StateLayoutView stateLayoutView;
    @From(R.id.mushroom_vip_id_services_content_view) View contentView;
    @From(R.id.mushroom_vip_id_services_indicator) PagerSlidingTabStrip pagerSlidingTabStrip;
    @From(R.id.mushroom_vip_id_services_detail_pager) CustomViewPager pager;

    @From(R.id.mushroom_vip_id_service_introduce_action_button_container) View actionButtonContainer;
    @From(R.id.mushroom_vip_id_service_introduce_action_button) TextView actionButton;

    private VipServicePagerAdapter adapter;

    private VipServicesPresenter presenter;

    /**
     * The extra keys differ from the parameter names: title goes under page, actionName under
     * vipType, and description under skuId. The getters below read those same keys, so the two
     * sides must change together. A context that is not an Activity has no task to launch into, so
     * FLAG_ACTIVITY_NEW_TASK is added in that case.
     */
    public static void start(Context context, String title, String actionName, String description) {
        Intent intent = new Intent(context, VipServicesActivity.class);
        intent.putExtra("page", title);
        intent.putExtra("vipType", actionName);
        intent.putExtra("skuId", description);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_vip_activity_vip_services_detail);
        com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(this, false, Color.parseColor("#22222F"), true);
        initView();

        // The presenter is kept in a field because onReload, onActionClick and onDestroy all use
        // it. It is created after initView, once the views and listeners are in place.
        getLifecycle().addObserver(presenter = new VipServicesPresenter(this));

        //埋点
        EventTracker.track("85100005");
    }

    private void initView() {
        // From Lollipop on, rootView is padded at the top by the status bar height so its content
        // sits below the translucent status bar set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeightValue = StatusBarUtil.getStatusBarHeightValue(BaseApp.getAppContext());
            rootView.setPadding(0, statusBarHeightValue, 0, 0);
        }
        titleBar.getLeftImage().setOnClickListener(this::onBackClick);
        stateLayoutView.setOnReloadListener(this::onReload);
        pagerSlidingTabStrip.setOpenPadding(true);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // services does not rebuild them.
        pager.setOffscreenPageLimit(3);

        actionButton.setOnClickListener(this::onActionClick);
    }

    //on click
    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onReload() {
        presenter.unsubscribeAll();
    }

    /**
     * Does nothing until showServiceList has created the adapter. After that it takes the service
     * at the pager's current index and passes it to the presenter.
     */
    private void onActionClick(View v) {
        int currentItem = pager.getCurrentItem();
        if (adapter != null) {
            VipServiceData.VipService service = adapter.getService(currentItem);
            presenter.onServiceClick(service);
        }
    }

    /**
     * Hides the content and the action button and shows the state layout in its network-error
     * state; showLoading reverses each of these steps.
     */
    @Override public void hideLoading() {
        contentView.setVisibility(View.GONE);
        stateLayoutView.setVisibility(View.VISIBLE);
        stateLayoutView.showNetworkError();

        actionButtonContainer.setVisibility(View.GONE);
    }

    @Override public void showLoading() {
        stateLayoutView.setVisibility(View.GONE);
        stateLayoutView.hideAll();
        contentView.setVisibility(View.VISIBLE);

        actionButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter and attaches it to the pager; later calls only replace
     * its list, keeping the same adapter. The tab strip is bound again each time so its tabs
     * follow the new list, and defaultSelectedIndex then picks the starting page.
     */
    @Override public void showServiceList(
        List<VipServiceData.VipService> services,
        int defaultSelectedIndex
    ) {
        if (adapter == null) {
            adapter = new VipServicePagerAdapter(services);
            pager.setAdapter(adapter);
        } else {
            adapter.setServices(services);
        }
        pagerSlidingTabStrip.setViewPager(pager);
        pager.setCurrentItem(defaultSelectedIndex);
    }

    @Override public String getServiceTitle() {
        return getIntent().getStringExtra("page");
    }

    @Override public String getActionText() {
        return getIntent().getStringExtra("vipType");
    }

    @Override public String getDescription() {
        return getIntent().getStringExtra("skuId");
    }

    /**
     * The label is always the fixed text meaning "go use"; only the color comes from the caller.
     */
    @Override public void showTitle(String color) {
        setButtonBackground(color);
        actionButton.setText("去使用");
    }

    @Override public void showBuyText(String text, String color) {
        setButtonBackground(color);
        actionButton.setText(text);
    }

    /**
     * Builds a new rounded drawable on every call, so each call replaces the button's whole
     * background. The color must be a string Color.parseColor accepts, such as #RRGGBB.
     */
    private void setButtonBackground(String color) {
        GradientDrawable drawable = new GradientDrawable();
        try {
            drawable.setCornerRadius(DisplayUtils.dpToPx(this, 90.0F));
        } catch (Exception e) {}
        drawable.setColor(Color.parseColor(color));
        actionButton.setBackground(drawable);
    }

    /**
     * Detaches the presenter so it gets no further lifecycle events from this activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
    }
}
