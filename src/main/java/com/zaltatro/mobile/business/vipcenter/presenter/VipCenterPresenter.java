/*
 * Loads the VIP list from the account service and drives the VIP center screen from it. Every
 * resume reloads the data, and only the first load shows a loading indicator. applyData stores the
 * response, hands the list to the view and shows the VIP at currentIndex, or the first VIP when
 * the index is past the end. Page changes update currentIndex through the view's mapping and show
 * that VIP. showVip records the shown VIP as currentVip, which the URL, order and tracking methods
 * read later.
 */
package com.zaltatro.mobile.business.vipcenter.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.presenter.BasePresenter;
import com.zaltatro.mobile.business.vipcenter.contract.VipCenterView;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.mitador.network.RequestOptions2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipCenterPresenter extends BasePresenter<VipCenterView> {

    /**
     * Holds the latest getVipInfoList request; each load replaces it, and onDestroy cancels it if
     * it is still active.
     */
    private Subscription   subscription;
    /**
     * Latest response with a non-empty VIP list; page changes read their VIPs from it.
     */
    private VipCenterData  vipData;
    /**
     * VIP last fully shown by showVip; it is null until the first one is shown, and openUrl and
     * openConfirmOrder read its sku data.
     */
    private VipCenterData.Vip currentVip;

    public VipCenterPresenter(VipCenterView view) {
        super(view);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // firstLoad is true only on the first resume, so only that load shows the loading
        // indicator; later resumes refresh quietly.
        loadVipData(firstLoad);
        firstLoad = false;
    }

    private boolean firstLoad  = true;
    /**
     * Index into vipInfoList of the selected VIP. It survives reloads, so a refresh keeps the same
     * VIP selected while the new list is long enough.
     */
    private int     currentIndex = 0;

    /**
     * A null pager is ignored. Each call adds one more page-change listener to the pager.
     */
    public void bindPager(ViewPager pager) {
        if (pager == null) {
            return;
        }

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {

                // currentIndex stores the list index mapped by the view, not the raw page
                // position.
                currentIndex = view.getVipIndex(position);

                super.onPageSelected(position);
                // Showing the VIP is handed to UiThreadUtils.post instead of running inside the
                // page-change callback.
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        loadSelectedVip();
                    }

                });
            }

            private void loadSelectedVip() {
                try {
                    // currentIndex is read when the posted task runs. A missing vipData or an
                    // out-of-range index throws, the error is ignored, and the previous VIP stays
                    // on screen.
                    showVip(vipData.result.vipInfoList.get(currentIndex));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fills every section of the screen for one VIP, then records it as currentVip; a null vip
     * changes nothing. Only the services detail is guarded, so a missing field elsewhere throws
     * before currentVip is updated.
     */
    private void showVip(VipCenterData.Vip vip) {
        if (vip == null) {
            return;
        }
        view.showUsage(vip.vipInfo.vipHeader.backImage);
        //显示权益和服务详情
        try {
            // A break anywhere in the content chain skips only the services detail; the rest of
            // the screen is still filled.
            view.showServicesDetail(vip.vipInfo.vipContent.vipContentHeader);
        } catch (Exception e) {
        }
        //显示按钮
        if (vip.vipStatus == 1) {
            String price = String.format("\uffe5%s/\u5e74 \u7acb\u5373\u7eed\u8d39", vip.skuInfo.priceStr);
            view.showRenewButton(price, vip.vipInfo.vipBuyButtonBkgColor);
        } else {
            String price = String.format("\uffe5%s/\u5e74 \u5f00\u901a%s", vip.skuInfo.priceStr, vip.skuInfo.skuName);
            view.showBuyButton(price, vip.vipInfo.vipBuyButtonBkgColor);
        }
        //显示特权
        view.showRightsSection(getRightsTitle(vip), getRightsList(vip));
        //显示权益
        view.showPrivilegeSection(getPrivilegeTitle(vip), getPrivilegeList(vip));
        //状态
        view.showStatusText(vip.spuInfo.spuProperty.usage);
        //记录当前的vip
        currentVip = vip;
    }

    public void unsubscribeAll() {

        // Does nothing unless the whole chain down to the content header exists and
        // rightsDetailUrl is non-empty. In that case it opens that URL with no page or vip type.
        if (currentVip != null && currentVip.vipInfo != null && currentVip.vipInfo.vipContent != null && currentVip.vipInfo.vipContent.vipContentHeader != null) {

            if (TextUtils.isEmpty(currentVip.vipInfo.vipContent.vipContentHeader.rightsDetailUrl) == false) {
                openUrl(currentVip.vipInfo.vipContent.vipContentHeader.rightsDetailUrl, null, null);
            }
        }

    }


    /**
     * Appends query parameters to url, launches the result through SchemeLauncher, then tracks the
     * event with page as its value. skuId is always read from currentVip, so a VIP must have been
     * shown first.
     */
    public void openUrl(String url, String page, String vipType) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A url without '?' gets one. A url that has a query but ends in neither '?' nor '&' gets
        // '&', so further parameters can follow.
        if (!url.contains("?")) {
            url += "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }

        // For url "a", page "p" and vipType "t", the result is "a?page=p&vipType=t&skuId=" plus
        // the sku id.
        StringBuilder builder = new StringBuilder(url);

        if (TextUtils.isEmpty(page) == false) {
            builder.append("page=");
            builder.append(page);
        }

        if (TextUtils.isEmpty(vipType) == false) {
            builder.append("&");
            builder.append("vipType=");
            builder.append(vipType);
        }
        builder.append("&");
        builder.append("skuId=");
        builder.append(currentVip.skuInfo.skuId);

        SchemeLauncher.launch(getContext(), builder.toString());
        EventTracker.trackPairs("85100008", "rightType", page);
    }

    private String getRightsTitle(VipCenterData.Vip vip) {

        // Uses the rights model name only when the chain to it exists and the name is non-empty;
        // otherwise it returns a fixed default title.
        if (vip.vipInfo != null
                && vip.vipInfo.vipContent != null
                && vip.vipInfo.vipContent.vipRights != null
                && TextUtils.isEmpty(vip.vipInfo.vipContent.vipRights.modelName) == false) {
            return vip.vipInfo.vipContent.vipRights.modelName;
        }

        return "\u4f1a\u5458\u7279\u6743";
    }

    private List<VipCenterData.VipRights> getRightsList(VipCenterData.Vip vip) {
        // Uses the same condition as the title, so an empty model name hides the list even when
        // the list has items. The fallback is a new empty list, while a found list may itself be
        // null.
        if (vip.vipInfo != null
                && vip.vipInfo.vipContent != null
                && vip.vipInfo.vipContent.vipRights != null
                && TextUtils.isEmpty(vip.vipInfo.vipContent.vipRights.modelName) == false) {
            return vip.vipInfo.vipContent.vipRights.vipRightsList;
        }
        return new ArrayList<VipCenterData.VipRights>();
    }

    private String getPrivilegeTitle(VipCenterData.Vip vip) {

        // Follows the same rule as getRightsTitle for the privilege model, with its own default
        // title.
        if (vip.vipInfo != null
                && vip.vipInfo.vipContent != null
                && vip.vipInfo.vipContent.vipPrivilege != null
                && TextUtils.isEmpty(vip.vipInfo.vipContent.vipPrivilege.modelName) == false) {
            return vip.vipInfo.vipContent.vipPrivilege.modelName;
        }

        return "\u4f1a\u5458\u6743\u76ca";
    }

    private List<VipCenterData.VipPrivilege> getPrivilegeList(VipCenterData.Vip vip) {
        // Mirrors getRightsList for privileges: an empty model name yields an empty list.
        if (vip.vipInfo != null
                && vip.vipInfo.vipContent != null
                && vip.vipInfo.vipContent.vipPrivilege != null
                && TextUtils.isEmpty(vip.vipInfo.vipContent.vipPrivilege.modelName) == false) {
            return vip.vipInfo.vipContent.vipPrivilege.vipPrivilegeList;
        }

        return new ArrayList<VipCenterData.VipPrivilege>();
    }

    /**
     * Requests the VIP list on an IO thread and handles the result on the main thread; useLoading
     * decides whether the request shows a loading indicator. Every failure path also hides the
     * view's loading state.
     */
    public void loadVipData(boolean useLoading) {

        // Only the common request parameters built from the context are sent; nothing VIP-specific
        // is added.
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext()).build();

        subscription = ApiServices.getAccountService().getVipInfoList(params)
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new ResultSubscriber<VipCenterData>(RequestOptions2.create(getContext()).setShowLoading(useLoading)) {
                                      @Override
                                      public void onError(Throwable e) {
                                          super.onError(e);
                                          view.hideLoading();
                                      }

                                      @Override
                                      protected void hideLoading() {
                                          super.hideLoading();
                                          // Hiding the subscriber's own indicator also hides the
                                          // view's, so the two stay in step.
                                          view.hideLoading();
                                      }

                                      @Override
                                      protected void onFailure(int errorCode, String errorMsg) {
                                          super.onFailure(errorCode, errorMsg);
                                          view.hideLoading();
                                      }

                                      @Override
                                      protected void onSuccess(final VipCenterData data) {
                                          super.onSuccess(data);

                                          // An absent or empty list leaves vipData and the current
                                          // screen unchanged.
                                          if (data.result == null || data.result.vipInfoList == null || data.result.vipInfoList.isEmpty()) {
                                              view.hideLoading();
                                              return;
                                          }

                                          // If applying the data throws, the stack trace is
                                          // printed and loading is hidden. vipData may already
                                          // hold the new response by then, because applyData
                                          // stores it first.
                                          try {
                                              applyData(data);
                                              view.showLoading();
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              view.hideLoading();
                                          }
                                      }
                                  });

    }

    /**
     * Stores the data first, then clamps the selection: a currentIndex past the end becomes 0. For
     * example, with currentIndex 3 and a 2-item list, the view selects 0 and the first VIP is
     * shown, while currentIndex stays 3 until the next page change.
     */
    private void applyData(VipCenterData data) {
        vipData = data;
        view.showVipList(vipData.result.vipInfoList, currentIndex >= vipData.result.vipInfoList.size() ? 0 : currentIndex);
        showVip(vipData.result.vipInfoList.get(currentIndex < vipData.result.vipInfoList.size() ? currentIndex : 0));
    }

    /**
     * Launches the confirm-order URL for currentVip, falling back to a local default when
     * confirmOrderUrl is empty. The finally block tracks the click even when building or launching
     * fails, so currentVip must be set before this is called.
     */
    public void openConfirmOrder() {
        try {
            String url = currentVip.skuInfo.confirmOrderUrl;
            if (TextUtils.isEmpty(url)) {
                url = UrlConfig.local("https://shop.example/app/mall/order/ConfirmOrder");
            }
            // Starts the query with '?' without checking the base URL, unlike openUrl, and appends
            // the spu, sku and price ids.
            url += "?spuId=" + currentVip.spuInfo.id + "&skuId=" + currentVip.skuInfo.skuId + "&priceId=" + currentVip.skuInfo.priceId;
            SchemeLauncher.launch(getContext(), url);
        } catch (Exception e) {
            // 忽略跳转异常，仍然上报点击
        } finally {
            // Status 1 and all other statuses are tracked under separate event ids, matching the
            // two button kinds that showVip chooses.
            if (currentVip.vipStatus == 1) {
                EventTracker.track("85100003");
            } else {
                EventTracker.track("85100004");
            }
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Cancels a request that is still in flight, so its callbacks do not reach a destroyed
        // view.
        if (subscription != null && subscription.isUnsubscribed() == false) {
            subscription.unsubscribe();
        }
    }
}
