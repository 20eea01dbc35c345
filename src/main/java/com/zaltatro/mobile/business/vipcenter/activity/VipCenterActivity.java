/*
 * Shows the VIP center page. It holds a pager of VIP cards with an indicator strip, grids of
 * rights and privileges, a status text, a buy button and a services row, all under a title bar
 * whose style follows the scroll position. onCreate inflates the layout and wires listeners in
 * initViews, then creates the presenter, registers it as a lifecycle observer and binds the card
 * pager to it. The presenter drives the page through the VipCenterView callbacks and receives user
 * actions such as grid taps, reloads, refreshes, buy and card clicks. titleBarLight is the one
 * piece of state the scroll handler keeps between calls.
 */
package com.zaltatro.mobile.business.vipcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.injector.annotations.From;
import com.mitador.ui.views.NoScrollGridView;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.widgetslib.AutoPageTabStrip;
import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.FixedViewPagerScrollView;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.vipcenter.adapter.VipCardPagerAdapter;
import com.zaltatro.mobile.business.vipcenter.adapter.VipPrivilegeAdapter;
import com.zaltatro.mobile.business.vipcenter.adapter.VipRightsAdapter;
import com.zaltatro.mobile.business.vipcenter.presenter.VipCenterPresenter;
import com.zaltatro.mobile.business.vipcenter.transformer.CardScaleTransformer;
import com.zaltatro.mobile.business.vipcenter.contract.VipCenterView;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.List;

/**
 * VIP中心页
 */
public class VipCenterActivity extends ZDBaseActivity implements VipCenterView {

  // VIP卡片列表
  private VipCardPagerAdapter cardAdapter;

  // VIP权益列表
  private VipRightsAdapter rightsAdapter;
  // VIP特权列表
  private VipPrivilegeAdapter privilegeAdapter;

  // VIP中心Presenter
  private VipCenterPresenter presenter;

  // 控件
  @From(R.id.rootView)
  View rootView;
  @From(R.id.title_bar)
  TitleBar titleBar;
  @From(R.id.mushroom_vip_id_state_view)
  StateLayoutView stateLayout;
  @From(R.id.mushroom_vip_cards_refresher)
  SwipeRefreshLayout refreshLayout;
  @From(R.id.mushroom_vip_cards_scroller)
  FixedViewPagerScrollView scroller;
  @From(R.id.mushroom_vip_id_content_view)
  View contentView;
  @From(R.id.mushroom_vip_cards)
  CustomViewPager vipCards;
  @From(R.id.mushroom_vip_cards_indicators)
  AutoPageTabStrip indicators;
  @From(R.id.mushroom_vip_id_rights)
  NoScrollGridView vipRightsList;
  @From(R.id.mushroom_vip_cards_rights_title)
  TextView vipRightsListName;
  @From(R.id.mushroom_vip_cards_privileges_title)
  TextView vipPrivilegesListName;
  @From(R.id.mushroom_vip_id_privileges)
  NoScrollGridView vipPrivilegesList;
  @From(R.id.mushroom_vip_id_usages)
  TextView usages;
  @From(R.id.mushroom_vip_id_buy_button)
  View buy;
  @From(R.id.mushroom_vip_id_buy_small_button)
  TextView buyInfo;
  @From(R.id.mushroom_vip_id_rights_details)
  TextView rightDetails;
  @From(R.id.mushroom_vip_cards_bkg)
  ImageView bkg;
  @From(R.id.mushroom_vip_id_rights_title_container)
  View servicesContainer;
  @From(R.id.mushroom_vip_id_rights_title)
  TextView servicesTitle;
  @From(R.id.mushroom_vip_id_rights_details)
  TextView serviceDetails;

  // TitleBar是否为浅色系
  private boolean titleBarLight;

  /**
   * 启动VIP中心页
   *
   * @param context 上下文
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, VipCenterActivity.class);
    // A context that is not an Activity has no task to join, so Android needs
    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mushroom_vip_activity_vip_center);

    // Same call and arguments as the dark branch of updateTitleBarStyle, so the page opens in the
    // state that titleBarLight false describes.
    com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(this, false, 0, true);

    initViews();

    // The presenter is created after initViews so that bindPager gets a pager whose size and
    // transformer are already set. Its observer registration is undone in onDestroy.
    presenter = new VipCenterPresenter(this);
    getLifecycle().addObserver(presenter);
    presenter.bindPager(vipCards);

    // Records an analytics event each time the page is created.
    EventTracker.track("85100002");
  }

  /**
   * 初始化控件事件
   */
  private void initViews() {
    // 1.设置状态栏一样高
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21+ the title bar is pushed down by the status-bar height, and the root is padded
      // by that height plus 45dp, so content starts below both bars.
      int statusHeight = StatusBarUtil.getStatusBarHeightValue(BaseApp.getAppContext());
      // The cast requires the title bar's parent in the layout to be a RelativeLayout.
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
      lp.topMargin = StatusBarUtil.getStatusBarHeightValue(BaseApp.getAppContext());
      titleBar.setLayoutParams(lp);
      rootView.setPadding(0, statusHeight + DisplayUtils.dpToPx(this, 45.0F), 0, 0);
    }

    // 2.设置图片的宽度比例
    ViewGroup.LayoutParams lp = bkg.getLayoutParams();
    // The background keeps a 375:275 width-to-height ratio; a 1080 px wide screen gives
    // 1080*275/375 = 792 px.
    lp.height = DisplayUtils.getScreenWidth(this) * 275 / 375;
    bkg.setLayoutParams(lp);

    // 3.设置返回键
    titleBar.getLeftImage().setOnClickListener(this::onBackClicked);

    // 4.设置ViewPager的参数
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        DisplayUtils.getScreenWidth(getContext()) * 318 / 375,
        DisplayUtils.getScreenWidth(getContext()) * 318 / 375 * 159 / 318);
    // Cards take 318/375 of the screen width and are half as tall. For 1080 px, the width is
    // 1080*318/375 = 915 and the height is 915*159/318 = 457 after integer division.
    vipCards.setLayoutParams(params);
    vipCards.setPageTransformer(true, new CardScaleTransformer());
    // Keeps two pages attached on each side of the current card, so neighbouring cards stay laid
    // out while the transformer scales them.
    vipCards.setOffscreenPageLimit(2);
    // The gap between cards is 15 pixels, since setPageMargin takes pixels, not dp.
    vipCards.setPageMargin(15);
    vipCards.setClipChildren(false);
    // Grid taps resolve the tapped item through the matching adapter and pass its URL, tab name
    // and VIP type to the presenter.
    vipRightsList.setOnItemClickListener(this::onRightsItemClick);
    vipPrivilegesList.setOnItemClickListener(this::onPrivilegeItemClick);

    // 6.状态布局
    stateLayout.setOnReloadListener(this::refreshPage);

    // 7.SwipeRefreshLayout
    refreshLayout.setOnRefreshListener(this::loadPage);

    // 8.绑定购买点击事件
    buy.setOnClickListener(this::onBuyClick);

    // 9.绑定服务点击事件
    servicesContainer.setOnClickListener(this::onServicesClick);

    // 10.绑定滚动监听
    scroller.setOnScrollChangedListenerDelegate(this::onScrollChanged);
  }

  /**
   * 返回键关闭页面
   *
   * @param ignored 返回键
   */
  private void onBackClicked(View ignored) {
    onBackPressed();
  }

  /**
   * 权益点击事件
   */
  private void onRightsItemClick(AdapterView adapterView, View view, int position, long id) {
    // rightsAdapter is assigned in showRightsSection together with the grid's adapter, so it
    // exists once a grid item can be tapped. A null item opens nothing.
    VipCenterData.VipRights rights = (VipCenterData.VipRights) rightsAdapter.getItem(position);
    if (rights == null) {
      return;
    }
    presenter.openUrl(rights.rightsUrl, rights.tabName, rights.vipType);
  }

  /**
   * 特权点击事件
   */
  private void onPrivilegeItemClick(AdapterView adapterView, View view, int position, long id) {
    VipCenterData.VipPrivilege privilege = (VipCenterData.VipPrivilege) privilegeAdapter.getItem(position);
    if (privilege == null) {
      return;
    }
    presenter.openUrl(privilege.rightsUrl, privilege.tabName, privilege.vipType);
  }

  /**
   * 状态视图重新刷新数据
   */
  private void refreshPage() {
    // The state layout's reload passes true and pull-to-refresh passes false; what the flag
    // changes is decided inside the presenter.
    presenter.loadVipData(true);
  }

  /**
   * SwipeRefreshLayout刷新事件
   */
  private void loadPage() {
    presenter.loadVipData(false);
  }

  /**
   * 购买事件
   *
   * @param view 按钮
   */
  private void onBuyClick(View view) {
    presenter.openConfirmOrder();
  }

  /**
   * 服务点击事件
   *
   * @param view 控件
   */
  private void onServicesClick(View view) {
    presenter.unsubscribeAll();
  }

  /**
   * 滚动回调监听
   *
   * @param x    x坐标
   * @param y    y坐标
   * @param oldX 旧的x坐标
   * @param oldY 旧的y坐标
   */
  private void onScrollChanged(int x, int y, int oldX, int oldY) {
    int[] vipCardLocation = new int[2];
    // The card's position is read in window coordinates at scroll time, and that snapshot is
    // handed to the style update run through UiThreadUtils.
    vipCards.getLocationInWindow(vipCardLocation);
    UiThreadUtils.runOnUiThread(() -> updateBarOnLayout(vipCardLocation));
  }

  /**
   * 根据卡片的位置判断TitleBar的颜色及按钮样式
   *
   * @param vipCardLocation VP卡片位置坐标
   */
  private void updateBarOnLayout(int[] vipCardLocation) {
    updateTitleBarStyle(vipCardLocation);
  }

  /**
   * 动态根据滚动更新TitleBar的状态
   *
   * @param vipCardLocation VIP卡片的位置坐标
   */
  private void updateTitleBarStyle(int[] vipCardLocation) {
    // Switches to the light bar once the title bar's bottom is below the card's bottom edge. For
    // example, a card top of -300 and a height of 457 give 157, which is less than a bar bottom of
    // 200, so the bar turns white with black text. titleBarLight makes each style apply once per
    // crossing instead of on every scroll event.
    if (titleBar.getBottom() > (vipCardLocation[1] + vipCards.getMeasuredHeight())) {
      if (!titleBarLight) {
        com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(this, true, Color.WHITE, true);
        titleBar.setBgColor(Color.WHITE);
        titleBar.getMiddleTextView().setTextColor(Color.BLACK);
        titleBar.getLeftImage().setImageResource(R.drawable.back_icon);
        titleBarLight = true;
      }
    } else if (titleBarLight) {
      // Restores the transparent bar, white title and light back icon once the card's bottom is
      // again at or below the bar's bottom.
      com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(this, false, 0, true);
      titleBar.setBgColor(0);
      titleBar.getMiddleTextView().setTextColor(Color.WHITE);
      titleBar.getLeftImage().setImageResource(R.drawable.mushroom_vip_scan_back);
      titleBarLight = false;
    }
  }

  @Override
  public void hideLoading() {
    // Stops the refresh spinner and replaces the content with the state layout's network-error
    // view; that view's reload listener then calls refreshPage.
    refreshLayout.setRefreshing(false);
    stateLayout.setVisibility(View.VISIBLE);
    stateLayout.showNetworkError();
    contentView.setVisibility(View.GONE);
  }

  @Override
  public void showLoading() {
    // Reverses the state above: the spinner stops, the state layout is hidden and cleared, and the
    // content is shown.
    refreshLayout.setRefreshing(false);
    stateLayout.setVisibility(View.GONE);
    stateLayout.hideAll();
    contentView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showVipList(List<VipCenterData.Vip> vips, int position) {
    // Each call builds a new adapter and replaces the old cards. The indicator strip is attached
    // after the adapter is set, and the starting page is chosen last.
    cardAdapter = new VipCardPagerAdapter(vips);
    cardAdapter.setListener(this::onCardClick);
    vipCards.setAdapter(cardAdapter);
    indicators.setViewPager(vipCards);
    vipCards.setCurrentItem(position);
  }

  /**
   * 卡片点击事件
   */
  private void onCardClick(View view) {
    // The card stays unclickable for 1000 ms after it opens the order page, so a fast second tap
    // does not open it again.
    view.setClickable(false);
    presenter.openConfirmOrder();
    UiThreadUtils.postDelayed(() -> enableClick(view), 1000L);
  }

  /**
   * 设置控件为可以点击
   *
   * @param view 控件
   */
  private static void enableClick(View view) {
    view.setClickable(true);
  }

  @Override
  public void showUsage(String usage) {
    // A null or empty URL keeps the current background image.
    if (TextUtils.isEmpty(usage)) {
      return;
    }
    // Caches the decoded resource on disk, and shows the default header background if the load
    // fails.
    RequestOptions options = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .error(R.drawable.mushroom_vip_vipcenter_header_bg);
    GlideHelper.with(this).load(usage).apply(options).into(bkg);
  }

  @Override
  public int getVipIndex(int position) {
    // Pager positions are turned into list indexes by the adapter's toRealPosition. Before
    // showVipList has run there is no adapter, so the index is 0.
    return cardAdapter == null ? 0 : cardAdapter.toRealPosition(position);
  }

  @Override
  public int getCurrentPosition() {
    // Maps the pager's current page through getVipIndex, so the result is 0 until cards are shown.
    return getVipIndex(vipCards.getCurrentItem());
  }

  @Override
  public void showPrivilegeSection(String title, List<VipCenterData.VipPrivilege> privileges) {
    vipPrivilegesListName.setText(title);
    // The adapter is created and attached to the grid on the first call; later calls only hand it
    // the new list.
    if (privilegeAdapter == null) {
      privilegeAdapter = new VipPrivilegeAdapter(privileges);
      vipPrivilegesList.setAdapter(privilegeAdapter);
    } else {
      privilegeAdapter.setPrivileges(privileges);
    }
  }

  @Override
  public void showRightsSection(String title, List<VipCenterData.VipRights> rights) {
    vipRightsListName.setText(title);
    // Same create-once, then update pattern as the privilege grid.
    if (rightsAdapter == null) {
      rightsAdapter = new VipRightsAdapter(rights);
      vipRightsList.setAdapter(rightsAdapter);
    } else {
      rightsAdapter.setRights(rights);
    }
  }

  @Override
  public void showStatusText(String statusText) {
    usages.setText(statusText);
  }

  @Override
  public void showBuyButton(String text, String color) {
    buyInfo.setText(text);
    applyBuyButtonColor(color);
  }

  @Override
  public void showRenewButton(String text, String color) {
    // Renewing and buying are handled the same way here: the label goes to buyInfo and the color
    // goes to the buy button's background.
    buyInfo.setText(text);
    applyBuyButtonColor(color);
  }

  /**
   * 配置按钮颜色
   *
   * @param color 按钮颜色
   */
  private void applyBuyButtonColor(String color) {
    // A new GradientDrawable with a 90dp corner radius is built on every call; the try only guards
    // the dp conversion.
    GradientDrawable drawable = new GradientDrawable();
    try {
      drawable.setCornerRadius(DisplayUtils.dpToPx(this, 90.0F));
    } catch (Exception ignored) {
    }
    // Color.parseColor accepts hex strings such as #RRGGBB or #AARRGGBB and supported color names;
    // any other string makes it throw, and the exception is not caught here.
    drawable.setColor(Color.parseColor(color));
    buy.setBackground(drawable);
  }

  @Override
  public void showServicesDetail(VipCenterData.VipServicesDetail service) {
    // A null detail leaves the services row as it was.
    if (service == null) {
      return;
    }

    // 1.设置服务标题
    servicesTitle.setText(service.modelName);

    // 2.设置等级图标
    GlideHelper.with(this)
        .asDrawable()
        .load(service.levelImage)
        .apply(new RequestOptions().error(R.drawable.mushroom_vip_stage_icon_ph))
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(Drawable resource,
              Transition<? super Drawable> transition) {
            if (servicesTitle != null) {
              // setCompoundDrawables draws with the bounds it is given, so the bounds are set to
              // the drawable's minimum size first. The level icon then sits left of the title with
              // a 5dp gap.
              resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
              servicesTitle.setCompoundDrawablePadding(DisplayUtils.dpToPx(getApplicationContext(), 5.0F));
              servicesTitle.setCompoundDrawables(resource, null, null, null);
            }
          }

          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // Glide passes the error drawable set in the request options; the gap here is given as
            // 5 pixels.
            if (servicesTitle != null && errorDrawable != null) {
              errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(),
                  errorDrawable.getMinimumHeight());
              servicesTitle.setCompoundDrawablePadding(5);
              servicesTitle.setCompoundDrawables(errorDrawable, null, null, null);
            }
          }
        });

    // 3.设置图标
    GlideHelper.with(this)
        .asDrawable()
        .load(service.moreImage)
        .apply(new RequestOptions().error(R.drawable.mushroom_vip_gold_vip_services_more))
        .into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(Drawable resource,
              Transition<? super Drawable> transition) {
            // The "more" icon is placed the same way, on serviceDetails, which is the same view as
            // rightDetails.
            if (serviceDetails != null && resource != null) {
              resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
              serviceDetails.setCompoundDrawablePadding(DisplayUtils.dpToPx(getApplicationContext(),
                  5.0F));
              serviceDetails.setCompoundDrawables(resource, null, null, null);
            }
          }

          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (serviceDetails != null && errorDrawable != null) {
              errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(),
                  errorDrawable.getMinimumHeight());
              serviceDetails.setCompoundDrawablePadding(5);
              serviceDetails.setCompoundDrawables(errorDrawable, null, null, null);
            }
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the presenter that onCreate registered.
    getLifecycle().removeObserver(presenter);
  }
}
